/*
 * Enum singleton holding app-wide state: a load flag and the login keys parsed from resources.
 */
package cn.ihuoniao.business.model;

import com.alibaba.fastjson.JSONObject;

public enum AppInfoModel {

    INSTANCE;

    public boolean isLoadFinish;
    public LoginInfo loginInfo;

    /**
     * Extends JSONObject so fastjson can parse straight into it; each getter reads one key and
     * returns null when it is absent.
     */
    public static class LoginInfo extends JSONObject {

        public String getQQ() {
            return getString("qq");
        }

        public String getWechat() {
            return getString("wechat");
        }

        public String getSina() {
            return getString("sina");
        }
    }
}
