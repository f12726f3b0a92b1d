/*
 * Read-only entry of code, name, icon and URL. With no setters or constructor, fields stay null
 * unless reflection fills them, so callers must allow null from any getter.
 */
package cn.ihuoniao.nativeui.server.resp;

public class FuncResp {

    private String code;
    private String name;
    private String icon;
    private String url;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
