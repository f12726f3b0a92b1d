/*
 * Realm row for a cached grid entry: a name, an icon URL and a target URL.
 */
package cn.ihuoniao.nativeui.realm;

import io.realm.RealmObject;

public class HomeFunc extends RealmObject {

    public String name;
    public String icon;
    public String url;

    public HomeFunc(String name, String icon, String url) {
        this.name = name;
        this.icon = icon;
        this.url = url;
    }
}
