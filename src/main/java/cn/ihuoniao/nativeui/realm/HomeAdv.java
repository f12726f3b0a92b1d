/*
 * Realm row for a cached banner: an image URL and a link.
 */
package cn.ihuoniao.nativeui.realm;

import io.realm.RealmObject;

public class HomeAdv extends RealmObject {

    public String pic;
    public String link;

    public HomeAdv(String pic, String link) {
        this.pic = pic;
        this.link = link;
    }
}
