/*
 * Adds no behaviour to the Tencent SDK WebChromeClient; every callback keeps the inherited
 * handling.
 */
package cn.ihuoniao.uiplatform.webview;

import com.tencent.smtt.sdk.WebChromeClient;

public class BridgeWebChromeClient extends WebChromeClient {
}
