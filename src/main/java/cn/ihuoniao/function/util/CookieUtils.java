/*
 * Copies the stored user info into web view cookies for the site URL, or removes all cookies.
 */
package cn.ihuoniao.function.util;

import android.content.Context;

import cn.ihuoniao.business.API;

import com.tencent.smtt.sdk.*;

import java.util.Map;

public class CookieUtils {

    public static void syncCookie(Context context) {
        // Sets up the sync manager before CookieManager is used.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // Each entry becomes its own key=value cookie on the site URL. User info must already be
        // set, or getHNUserInfo returns null here.
        for (Map.Entry<String, Object> entry : AccountUtils.getHNUserInfo().entrySet()) {
            cookieManager.setCookie(API.getInstance().getSiteUrl(), entry.getKey() + "=" + entry.getValue());
        }
        // Flushes the cookies to persistent storage right away.
        cookieManager.flush();
    }

    public static void clearCookie() {
        CookieManager.getInstance().removeAllCookie();
    }
}
