/*
 * Gson model of the cold-start configuration returned by getColdStartConfig. It holds the splash
 * slot id, the card for users who are not logged in, the new-user package and the app's rule and
 * feedback URLs. JSON keys missing from the reply leave the matching fields null, or zero for
 * ints.
 */
package com.zenlarex.cydarex.elder.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GlobalConfig implements Serializable {
    @SerializedName("open_screen")
    public OpenScreen openScreen;
    @SerializedName("unlogin_new_user_card")
    public UnloginNewUserCard newUserCardUnlogin;
    @SerializedName("new_user_package")
    public NewUserPackage newUserPackage;

    @SerializedName("app_configs")
    public AppConfigs appConfigs;

    public static class AppConfigs{
        @SerializedName("privacy_rule_url")
        public String privacyRuleUrl;
        @SerializedName("privacy_rules")
        public String privacyRules;
        @SerializedName("user_rule_url")
        public String userRuleUrl;
        @SerializedName("feedback_url")
        public String feedbackUrl;
    }

    public static class OpenScreen {
        /**
         * This JSON key is camelCase, unlike the snake_case keys used elsewhere in this model.
         */
        @SerializedName("slotId")
        public String slotId;
    }

    public static class UnloginNewUserCard {
        @SerializedName("unlogin_card_image")
        public String unloginCardImage;
        @SerializedName("show_limit")
        public int showLimit;
    }

    /**
     * Also the whole payload type of getNewUserPackage.
     */
    public static class NewUserPackage {
        @SerializedName("coins")
        public int coins;
        @SerializedName("card_image")
        public String cardImage;
    }
}
