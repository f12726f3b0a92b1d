/*
 * Requests server data relative to the site URL and delivers results through HNCallback. Each
 * request runs on a shared cached thread pool, parses the reply as a JSON object, and posts
 * success or failure to the main thread. Image loading uses the same pool and main handler.
 */
package cn.ihuoniao.nativeui.server.client;

import android.graphics.*;
import android.net.Uri;
import android.os.*;

import cn.ihuoniao.business.API;
import cn.ihuoniao.function.util.Logger;
import cn.ihuoniao.nativeui.common.callback.HNCallback;
import cn.ihuoniao.nativeui.common.error.HNError;
import cn.ihuoniao.nativeui.server.resp.*;

import com.google.gson.*;
import com.google.gson.reflect.TypeToken;

import java.io.*;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.List;
import java.util.concurrent.*;
import java.util.function.Consumer;

public class HNClientFactory {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Cached pool shared by all requests and image loads; idle threads are reused.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public void getAllAdvInfoList(int cityId, HNCallback<List<AdvResp>, HNError> callback) {
        get("adv?cityid=" + cityId, new TypeToken<List<AdvResp>>() {}.getType(), callback);
    }

    public void getAllFuncInfoList(HNCallback<List<FuncResp>, HNError> callback) {
        get("module", new TypeToken<List<FuncResp>>() {}.getType(), callback);
    }

    public void getSiteCityList(HNCallback<List<SiteCityResp>, HNError> callback) {
        get("city", new TypeToken<List<SiteCityResp>>() {}.getType(), callback);
    }

    public void getCityTopList(int cityId, HNCallback<List<CityTopResp>, HNError> callback) {
        get("citytop?cityid=" + cityId, new TypeToken<List<CityTopResp>>() {}.getType(), callback);
    }

    public void verifyCityDomain(String domain, HNCallback<JsonObject, HNError> callback) {
        get("domain?domain=" + Uri.encode(domain), JsonObject.class, callback);
    }

    /**
     * Only the city goes into the query string.
     */
    public void verifyLocationCity(String province, String city, String district, HNCallback<JsonObject, HNError> callback) {
        get("location?city=" + Uri.encode(city), JsonObject.class, callback);
    }

    public void getNewestVersion(HNCallback<JsonObject, HNError> callback) {
        get("version", JsonObject.class, callback);
    }

    public static void loadImage(String url, Consumer<Bitmap> show) {
        POOL.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode, and that null is still
                // passed to show.
                MAIN.post(() -> show.accept(bitmap));
            } catch (Exception e) {
                Logger.i("load image failed: " + url);
            }
        });
    }

    private <T> void get(String path, Type type, HNCallback<T, HNError> callback) {
        POOL.execute(() -> {
            // The path is appended straight to the site URL, so API.init must have run first.
            try (InputStream in = new URL(API.getInstance().getSiteUrl() + path).openStream()) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
                int state = json.get("state").getAsInt();
                // Callers asking for JsonObject get the whole reply whatever its state; other
                // types succeed only with state 100, and then "info" is deserialized into the
                // requested type.
                if (type == JsonObject.class || state == 100) {
                    T result = new Gson().fromJson(type == JsonObject.class ? json : json.get("info"), type);
                    MAIN.post(() -> callback.onSuccess(result));
                } else {
                    // For example, a reply with state 101 and info "x" for a list request gives
                    // onFail with code 101 and message "x".
                    MAIN.post(() -> callback.onFail(new HNError(state, json.get("info").getAsString())));
                }
            } catch (Exception e) {
                // Network, parse and missing-field errors all become code -1, with the exception
                // text as the message.
                MAIN.post(() -> callback.onFail(new HNError(-1, String.valueOf(e))));
            }
        });
    }
}
