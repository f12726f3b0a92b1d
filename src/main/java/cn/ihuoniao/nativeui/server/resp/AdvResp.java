/*
 * Read-only picture and link pair; with no setters or constructor, only reflection can fill its
 * fields.
 */
package cn.ihuoniao.nativeui.server.resp;

public class AdvResp {

    private String pic;
    private String link;

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }
}
