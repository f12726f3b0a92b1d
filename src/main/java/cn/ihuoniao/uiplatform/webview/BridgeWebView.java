/*
 * WebView through which page JavaScript calls named Java handlers and gets answers back. The page
 * calls HNBridge.callHandler with a name, JSON data and a callback id. The call moves to the UI
 * thread, the handler is looked up in a shared map, and its reply returns by running hnBridge.back
 * with that id. Handlers must be registered before the page calls them.
 */
package cn.ihuoniao.uiplatform.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebView;

import java.util.*;

public class BridgeWebView extends WebView {

    public interface BridgeHandler {
        void handler(String data, CallBackFunction function);
    }

    /**
     * Keyed by handler name; registering a name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Exposes this view to page scripts as HNBridge, the object the injected hnBridge script
        // calls.
        addJavascriptInterface(this, "HNBridge");
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    @JavascriptInterface
    public void callHandler(String name, String data, String callbackId) {
        // Interface methods run off the UI thread, so post moves the lookup and the handler onto
        // it, where evaluateJavascript must run.
        post(() -> {
            BridgeHandler handler = handlers.get(name);
            // An unknown name is dropped silently, and the page callback never fires.
            if (handler != null) {
                // The answer is JSON-encoded, so a String reaches JS as a quoted literal; id 7 and
                // answer ok give hnBridge.back(7,"ok").
                handler.handler(data, answer -> evaluateJavascript("hnBridge.back(" + callbackId + "," + JSON.toJSONString(answer) + ")", null));
            }
        });
    }
}
