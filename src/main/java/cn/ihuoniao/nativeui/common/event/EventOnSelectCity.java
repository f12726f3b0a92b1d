/*
 * Carries the chosen city together with whether the selection was started with the from-post flag.
 */
package cn.ihuoniao.nativeui.common.event;

import cn.ihuoniao.nativeui.server.resp.SiteCityResp;

public class EventOnSelectCity {

    private final boolean isFromPost;
    private final SiteCityResp siteCity;

    public EventOnSelectCity(boolean isFromPost, SiteCityResp siteCity) {
        this.isFromPost = isFromPost;
        this.siteCity = siteCity;
    }

    public boolean isFromPost() {
        return isFromPost;
    }

    public SiteCityResp getSiteCity() {
        return siteCity;
    }
}
