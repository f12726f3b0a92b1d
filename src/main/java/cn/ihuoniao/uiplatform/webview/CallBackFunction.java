/*
 * One-method callback through which a bridge handler returns its string answer to the page.
 */
package cn.ihuoniao.uiplatform.webview;

public interface CallBackFunction {

    void onCallBack(String data);
}
