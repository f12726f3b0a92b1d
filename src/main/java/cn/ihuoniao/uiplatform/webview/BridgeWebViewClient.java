/*
 * Injects the hnBridge script when each page finishes loading. The script keeps page callbacks in
 * cbs and sends their index as the callback id, which BridgeWebView echoes back.
 */
package cn.ihuoniao.uiplatform.webview;

import com.tencent.smtt.sdk.*;

public class BridgeWebViewClient extends WebViewClient {

    /**
     * push returns the new length, so push(cb)-1 is the callback's index: the first call gets 0,
     * the next 1. Missing data is sent as {}.
     */
    private static final String BRIDGE_JS = "window.hnBridge={cbs:[],callHandler:function(name,data,cb){"
            + "HNBridge.callHandler(name,JSON.stringify(data||{}),this.cbs.push(cb)-1)},back:function(id,r){this.cbs[id](r)}}";
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Each new page gets a fresh hnBridge with an empty cbs; scripts running before this point
        // cannot use it.
        webView.evaluateJavascript(BRIDGE_JS, null);
    }
}
