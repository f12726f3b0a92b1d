/*
 * Read-only headline title and target URL; no setters exist, so only reflection can set the
 * fields.
 */
package cn.ihuoniao.nativeui.server.resp;

public class CityTopResp {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
