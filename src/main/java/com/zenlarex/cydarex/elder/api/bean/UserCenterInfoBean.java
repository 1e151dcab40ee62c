/*
 * Gson model of the personal-center reply from getUserCenterInfo. The current and history amounts
 * each come with a title, tips text and URL. It also carries a banner ad slot and the member's
 * avatar and nickname.
 */
package com.zenlarex.cydarex.elder.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserCenterInfoBean implements Serializable {
    @SerializedName("ad_configs")
    public AdConfigs adConfigs;
    /**
     * Amounts are strings, so they are shown as the server formats them.
     */
    @SerializedName("amount")
    public String amount;
    @SerializedName("amount_title")
    public String amountTitle;
    @SerializedName("amount_tips")
    public String amountTips;
    @SerializedName("amount_url")
    public String amountUrl;
    @SerializedName("history_amount")
    public String historyAmount;
    @SerializedName("history_amount_title")
    public String historyAmountTitle;
    @SerializedName("history_amount_tips")
    public String historyAmountTips;
    @SerializedName("history_amount_url")
    public String historyAmountUrl;
    @SerializedName("member_info")
    public MemberInfo memberInfo;

    /**
     * Holds the ad slot for the personal center's banner.
     */
    public static class AdConfigs {
        @SerializedName("banner_slot_id")
        public String bannerSlotId;
    }

    public static class MemberInfo {
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("nickname")
        public String nickname;
    }
}
