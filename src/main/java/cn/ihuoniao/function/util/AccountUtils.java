/*
 * Static holder for the current user's info; null before login and after logout.
 */
package cn.ihuoniao.function.util;

import com.alibaba.fastjson.JSONObject;

public class AccountUtils {

    /**
     * Static, so it is shared process-wide; CookieUtils.syncCookie reads it and needs it non-null.
     */
    private static JSONObject userInfo;

    public static JSONObject getHNUserInfo() {
        return userInfo;
    }

    public static void setHNUserInfo(JSONObject info) {
        userInfo = info;
    }
}
