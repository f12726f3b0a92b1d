/* Stand-in for the site's server: answers from site.json beside it, serves img/. */
package site;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;

public class SiteServer {

    private static final Path DIR = Paths.get("stubs", "site");

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static void start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", SiteServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String site = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        byte[] body = path.startsWith("img/") ? Files.readAllBytes(DIR.resolve(path))
                : answer(path, query.substring(query.indexOf('=') + 1), site).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String answer(String path, String value, String site) throws IOException {
        String text = new String(Files.readAllBytes(DIR.resolve("site.json")), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text.replace("{site}", site)).getAsJsonObject();
        JsonElement info = data.get(path);
        if (path.equals("adv") || path.equals("citytop")) {
            info = info.getAsJsonObject().has(value) ? info.getAsJsonObject().get(value) : new JsonArray();
        } else if (path.equals("domain")) {
            for (JsonElement city : data.getAsJsonArray("city")) {
                info = city.getAsJsonObject().get("domain").getAsString().equals(value) ? city : info;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("state", info == null ? 101 : 100);
        json.add("info", info == null ? new JsonPrimitive("not found") : info);
        return json.toString();
    }
}
