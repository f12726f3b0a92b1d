/*
 * Read-only city record whose getters rename raw fields: cityid is read through getCityId and name
 * through getChineseName. toString gives the name, so a list that shows items by toString displays
 * the city name, or null if none was set.
 */
package cn.ihuoniao.nativeui.server.resp;

public class SiteCityResp {

    protected String cityid;
    protected String domain;
    protected String name;

    public String getCityId() {
        return cityid;
    }

    public String getDomain() {
        return domain;
    }

    public String getChineseName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
