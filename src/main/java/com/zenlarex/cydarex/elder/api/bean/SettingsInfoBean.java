/*
 * Gson model of the settings-page reply from getSettingsInfo, holding the account's linked info
 * and its URL configuration.
 */
package com.zenlarex.cydarex.elder.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SettingsInfoBean implements Serializable {
    @SerializedName("user_info")
    public UserInfo userInfo;
    @SerializedName("url_configs")
    public UrlConfigs urlConfigs;

    public static class UrlConfigs {
        @SerializedName("privacy_rules")
        public PrivacyRules privacyRules;
        @SerializedName("user_rules")
        public UserRules userRules;

        /**
         * This class declares no fields, so Gson accepts the privacy_rules object but keeps none
         * of its contents.
         */
        public static class PrivacyRules {
        }

        public static class UserRules {
        }
    }

    public static class UserInfo {
        @SerializedName("wechat_nick")
        public String wechatNick;
        /**
         * A missing pwd_set key leaves this false.
         */
        @SerializedName("pwd_set")
        public boolean pwdSet;
        @SerializedName("mobile")
        public String mobile;
    }
}
