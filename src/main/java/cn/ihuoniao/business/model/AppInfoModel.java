package cn.ihuoniao.business.model;

import com.alibaba.fastjson.*;

public enum AppInfoModel {

    INSTANCE;

    public boolean isLoadFinish;
    public LoginInfo loginInfo;

    public static class LoginInfo {

        private final JSONObject json;

        public LoginInfo(String json) {
            this.json = JSON.parseObject(json);
        }

        public String getQQ() {
            return json.getString("qq");
        }

        public String getWechat() {
            return json.getString("wechat");
        }

        public String getSina() {
            return json.getString("sina");
        }
    }
}
