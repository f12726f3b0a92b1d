package cn.ihuoniao.uiplatform.webview;

import com.tencent.smtt.sdk.*;

public class BridgeWebViewClient extends WebViewClient {

    private static final String BRIDGE_JS = "window.hnBridge={n:0,cbs:{},callHandler:function(name,data,cb){var id=++this.n;this.cbs[id]=cb;"
            + "HNBridge.callHandler(name,JSON.stringify(data||{}),id)},back:function(id,r){var cb=this.cbs[id];delete this.cbs[id];cb&&cb(r)}}";
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.evaluateJavascript(BRIDGE_JS, null);
    }
}
