/*
 * Stores the chosen city's name, id and domain as strings in the "site_city" preferences.
 */
package cn.ihuoniao.function.util;

import android.content.*;

public class SiteCityUtils {

    /**
     * Every getter and setter goes through this one file, so the keys stay together.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("site_city", Context.MODE_PRIVATE);
    }

    private static void update(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * All three getters return an empty string when the value was never saved.
     */
    public static String getAppCityName(Context context) {
        return preferences(context).getString("name", "");
    }

    public static String getAppCityId(Context context) {
        return preferences(context).getString("id", "");
    }

    public static String getAppCityDomain(Context context) {
        return preferences(context).getString("domain", "");
    }

    public static void updateAppCityName(Context context, String name) {
        update(context, "name", name);
    }

    public static void updateAppCityId(Context context, String id) {
        update(context, "id", id);
    }

    public static void updateAppCityDomain(Context context, String domain) {
        update(context, "domain", domain);
    }
}
