/*
 * Provides the prompt texts and display duration for the timer, with server-sent values overriding
 * built-in defaults. Each getter falls back to the matching static default when its parsed field
 * is empty. applyTips copies the resolved values of a server object into those statics. Later
 * lookups on any instance, including one that lacks a field, therefore return the server text. The
 * statics are shared, mutable state for the whole process.
 */
package com.zenlarex.cydarex.timerbiz.model.remote;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReadTimerTips implements Serializable {

    /**
     * Static and not final, so applyTips can replace them; they start as built-in Chinese texts.
     */
    public static String defaultServerErrTips = "换1篇试试";
    public static String defaultLoginTips = "登录计时器会产生金币，金币可提现";
    public static String defaultReadNewsTips = "点击可查看今日收益";
    public static String defaultSinglePageMaxTips = "看太久了，换个试试";
    public static String defaultNewsPageScrollTips = "下划，继续赚金币";
    public static String defaultGlobalCoinTips = "真棒！今日阅读金币已全部领取";
    public static String defaultSuperGlobalTips = "今日金币已达上限";
    public static String defaultRandomRewardsTips  = "认真阅读，有机会获得“加速”，最快加速10秒";
    public static String defaultDoubleRewardTips = "恭喜，双倍阅读收益已转换为永久权益";
    public static String defaultTkTips = "今日金币已达上限";
    public static String defaultOtherTips = "换篇内容，或重新登录试试";
    public static String defaultGetMoreCoinsTips = "去获得更多金币";
    /**
     * Fallback duration, used when videoDuration is missing or not positive.
     */
    public static long defaultDuration = 5000;

    @SerializedName("server_err_tips")
    private String mServerError;

    @SerializedName("login_tips")
    private String mLogin;

    @SerializedName("read_news_tips")
    private String mReadNews;

    @SerializedName("single_page_max_coin_tips")
    private String mSinglePageMax;

    @SerializedName("news_page_scroll_tips")
    private String mNewsPageScroll;

    @SerializedName("global_coin_tips")
    private String mGlobalCoin;

    @SerializedName("super_global_tips")
    private String mSuperGlobal;

    @SerializedName("random_rewards_tips")
    private String mRandomRewards;

    @SerializedName("tk_tips")
    private String mTkTips;

    /**
     * Gson leaves this at 0 when the key is absent, and getDuration treats 0 as unset.
     */
    @SerializedName("videoDuration")
    private int mDuration;

    @SerializedName("other_tips")
    private String mOtherTips;

    @SerializedName("double_reward_activity_tips")
    private String mDoubleReward;

    /**
     * Apply tips from server.
     * @param tips tips object, may be null
     */
    public static void applyTips(ReadTimerTips tips) {
        // A null object leaves every default as it was.
        if (null == tips) {
            return;
        }

        // Each getter already falls back to the current default, so an empty server field keeps
        // that default instead of blanking it.
        defaultServerErrTips = tips.getServerErrTips();
        defaultLoginTips = tips.getLoginTips();
        defaultReadNewsTips = tips.getReadNewsTips();
        defaultSinglePageMaxTips = tips.getSinglePageMaxTips();
        defaultNewsPageScrollTips = tips.getNewsPageScrollTips();
        defaultGlobalCoinTips = tips.getGlobalCoinTips();
        defaultSuperGlobalTips = tips.getSuperGlobalTips();
        defaultRandomRewardsTips  = tips.getRandomRewardsTips();
        defaultDoubleRewardTips = tips.getDoubleRewardTips();
        defaultTkTips = tips.getTkTips();
        defaultOtherTips = tips.getOtherTips();
        // Duration goes through the same fallback: a reply with videoDuration 0 keeps the old
        // value, while 8000 replaces it. defaultGetMoreCoinsTips has no server field and is left
        // unchanged.
        defaultDuration = tips.getDuration();
    }

    public String getServerErrTips() {
        // TextUtils.isEmpty treats both null and "" as missing, so an absent key and an empty
        // string both give the default.
        return TextUtils.isEmpty(mServerError) ? defaultServerErrTips : mServerError;
    }

    public String getLoginTips() {
        return TextUtils.isEmpty(mLogin) ? defaultLoginTips : mLogin;
    }

    /**
     * Private, unlike the other getters; applyTips can still call it because it is in the same
     * class.
     */
    private String getReadNewsTips() {
        return TextUtils.isEmpty(mReadNews) ? defaultReadNewsTips : mReadNews;
    }

    public String getSinglePageMaxTips() {
        return TextUtils.isEmpty(mSinglePageMax) ? defaultSinglePageMaxTips : mSinglePageMax;
    }

    public String getNewsPageScrollTips() {
        return TextUtils.isEmpty(mNewsPageScroll) ? defaultNewsPageScrollTips : mNewsPageScroll;
    }

    public String getGlobalCoinTips() {
        return TextUtils.isEmpty(mGlobalCoin) ? defaultGlobalCoinTips : mGlobalCoin;
    }

    public String getSuperGlobalTips() {
        return TextUtils.isEmpty(mSuperGlobal) ? defaultSuperGlobalTips : mSuperGlobal;
    }

    public String getRandomRewardsTips() {
        return TextUtils.isEmpty(mRandomRewards) ? defaultRandomRewardsTips : mRandomRewards;
    }

    public String getDoubleRewardTips() {
        return TextUtils.isEmpty(mDoubleReward) ? defaultDoubleRewardTips : mDoubleReward;
    }

    public String getTkTips() {
        return TextUtils.isEmpty(mTkTips) ? defaultTkTips : mTkTips;
    }

    public String getOtherTips() {
        return TextUtils.isEmpty(mOtherTips) ? defaultOtherTips : mOtherTips;
    }

    public long getDuration() {
        // The int is widened to long, and zero or below falls back to the default; for example, -1
        // returns the current defaultDuration.
        return mDuration <= 0 ? defaultDuration : mDuration;
    }
}
