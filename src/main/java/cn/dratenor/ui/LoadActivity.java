/*
 * Opens a URL in a full-screen BridgeWebView. The static helpers put the URL into an intent extra,
 * and onCreate reads it back and loads it.
 */
package cn.dratenor.ui;

import android.app.Activity;
import android.content.*;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.ihuoniao.uiplatform.webview.*;

public class LoadActivity extends Activity {

    /**
     * Extra key shared by intent() and onCreate; both sides must use the same key.
     */
    private static final String URL = "url";

    private static Intent intent(Context context, String url) {
        return new Intent(context, LoadActivity.class).putExtra(URL, url);
    }

    public static void open(Activity activity, String url) {
        activity.startActivity(intent(activity, url));
    }

    public static void openFromFragment(Fragment fragment, String url) {
        fragment.startActivity(intent(fragment.getContext(), url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BridgeWebView webView = new BridgeWebView(this, null);
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        setContentView(webView);
        // The page is loaded only after the bridge client is attached, so the bridge is active
        // from the first page.
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}
