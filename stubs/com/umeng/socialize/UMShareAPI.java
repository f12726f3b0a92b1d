/* Stand-in for Umeng's share and sign-in service: it keeps the keys, refuses every sign-in and fails every share. */
package com.umeng.socialize;

import android.content.*;

import java.util.*;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private final Map<String, String> keys = new HashMap<>();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setKeys(Map<String, String> platformKeys) {
        keys.putAll(platformKeys);
    }

    public String login(String platform) {
        return keys.containsKey(platform) ? "sign-in refused" : "no key";
    }

    public String share(String url) {
        return "share failed";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
