/*
 * Singleton holding the site base URL read from resources, plus the app home URLs built from it.
 */
package cn.ihuoniao.business;

import android.content.Context;

import cn.dratenor.platform.R;

public class API {

    private static final API INSTANCE = new API();
    private String siteUrl;

    public static API getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any getter; until then siteUrl is null.
     */
    public void init(Context context) {
        siteUrl = context.getString(R.string.site_url);
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    /**
     * Plain concatenation, so site_url needs a trailing slash to form a correct path.
     */
    public String getAppHomeUrl() {
        return siteUrl + "appindex.html";
    }

    /**
     * Ends with an empty domain parameter, so callers append the domain value.
     */
    public String getAppHomeSiteUrl() {
        return getAppHomeUrl() + "?domain=";
    }
}
