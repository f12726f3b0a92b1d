/*
 * Writable city model: three setters fill the cityid, domain and name fields inherited from
 * SiteCityResp.
 */
package cn.dratenor.model;

import cn.ihuoniao.nativeui.server.resp.SiteCityResp;

public class SiteCity extends SiteCityResp {

    public void setCityId(String cityId) {
        this.cityid = cityId;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setChineseName(String chineseName) {
        this.name = chineseName;
    }
}
