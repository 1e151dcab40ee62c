/*
 * Tip texts shown by the read timer, set by the server with built-in defaults held in mutable
 * static fields. Each getter returns the server text, or the current static default when the
 * server text is null or empty. initTipsConstants copies one instance's resolved values into the
 * statics, so every later reader of the statics, and every getter fallback, sees the server texts.
 * The same fallback applies to the duration, which is used when the server value is not positive.
 */
package com.norvarel.cydarex.timerbiz.model.remote;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReadTimerTips implements Serializable {

    /**
     * Non-final and shared across the process: initTipsConstants overwrites these, and the getters
     * below read them at call time.
     */
    public static String READ_TIMER_SERVER_ERROR = "换1篇试试";
    public static String READ_TIMER_LOGIN_TIPS = "登录计时器会产生金币，金币可提现";
    public static String READ_TIMER_READ_NEWS_TIPS = "点击可查看今日收益";
    public static String READ_TIMER_SINGLE_PAGE_MAX_COIN_TIPS = "看太久了，换个试试";
    public static String READ_TIMER_NEWS_PAGE_SCROLL_TIPS = "下划，继续赚金币";
    public static String READ_TIMER_SINGLE_GLOBAL_MAX_COIN_TIPS = "真棒！今日阅读金币已全部领取";
    public static String READ_TIMER_SINGLE_SUPER_MAX_COIN_TIPS = "今日金币已达上限";
    public static String READ_TIMER_RANDOM_REWARDS_TIPS = "认真阅读，有机会获得“加速”，最快加速10秒";
    public static String READ_TIMER_DOUBLE_REWARD_ACTIVITY_END = "恭喜，双倍阅读收益已转换为永久权益";
    public static String READ_TIMER_SINGLE_TK_MAX_COIN_TIPS = "今日金币已达上限";
    /**
     * Has no server field and is never set by initTipsConstants, so it always keeps its built-in
     * text.
     */
    public static String READ_TIMER_COIN_SYSTEM_MAX_COIN_TIPS = "去获得更多金币";
    public static String READ_TIMER_OTHER_TIPS = "换篇内容，或重新登录试试";
    public static long TIPS_DURATION = 5000L;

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

    @SerializedName("double_reward_activity_tips")
    private String mDoubleReward;

    @SerializedName("other_tips")
    private String mOtherTips;

    /**
     * Read from the key videoDuration; 0 or a negative value makes getDuration fall back to
     * TIPS_DURATION.
     */
    @SerializedName("videoDuration")
    private int mDuration;

    /**
     * A null argument changes nothing. Each static is assigned through its own getter, so an empty
     * server text assigns the current default back to itself. The order of the assignments does
     * not matter because each getter reads only its own static.
     */
    public static void initTipsConstants(ReadTimerTips tips) {
        if (tips == null) {
            return;
        }
        READ_TIMER_SERVER_ERROR = tips.getServerError();
        READ_TIMER_LOGIN_TIPS = tips.getLogin();
        READ_TIMER_READ_NEWS_TIPS = tips.getReadNews();
        READ_TIMER_SINGLE_PAGE_MAX_COIN_TIPS = tips.getSinglePageMax();
        READ_TIMER_NEWS_PAGE_SCROLL_TIPS = tips.getNewsPageScroll();
        READ_TIMER_SINGLE_GLOBAL_MAX_COIN_TIPS = tips.getGlobalCoin();
        READ_TIMER_SINGLE_SUPER_MAX_COIN_TIPS = tips.getSuperGlobal();
        READ_TIMER_RANDOM_REWARDS_TIPS = tips.getRandomRewards();
        READ_TIMER_DOUBLE_REWARD_ACTIVITY_END = tips.getDoubleReward();
        READ_TIMER_SINGLE_TK_MAX_COIN_TIPS = tips.getTkTips();
        READ_TIMER_OTHER_TIPS = tips.getOtherTips();
        // Example: mDuration 3000 sets TIPS_DURATION to 3000; mDuration 0 leaves it at its current
        // value, 5000 at first.
        TIPS_DURATION = tips.getDuration();
    }

    public String getServerError() {
        // TextUtils.isEmpty treats both null and "" as empty; text made only of spaces is returned
        // as it is.
        return TextUtils.isEmpty(mServerError) ? READ_TIMER_SERVER_ERROR : mServerError;
    }

    public String getLogin() {
        return TextUtils.isEmpty(mLogin) ? READ_TIMER_LOGIN_TIPS : mLogin;
    }

    /**
     * Private unlike the other getters, so here only initTipsConstants reads it.
     */
    private String getReadNews() {
        return TextUtils.isEmpty(mReadNews) ? READ_TIMER_READ_NEWS_TIPS : mReadNews;
    }

    public String getSinglePageMax() {
        return TextUtils.isEmpty(mSinglePageMax) ? READ_TIMER_SINGLE_PAGE_MAX_COIN_TIPS : mSinglePageMax;
    }

    public String getNewsPageScroll() {
        return TextUtils.isEmpty(mNewsPageScroll) ? READ_TIMER_NEWS_PAGE_SCROLL_TIPS : mNewsPageScroll;
    }

    public String getGlobalCoin() {
        return TextUtils.isEmpty(mGlobalCoin) ? READ_TIMER_SINGLE_GLOBAL_MAX_COIN_TIPS : mGlobalCoin;
    }

    public String getSuperGlobal() {
        return TextUtils.isEmpty(mSuperGlobal) ? READ_TIMER_SINGLE_SUPER_MAX_COIN_TIPS : mSuperGlobal;
    }

    public String getRandomRewards() {
        return TextUtils.isEmpty(mRandomRewards) ? READ_TIMER_RANDOM_REWARDS_TIPS : mRandomRewards;
    }

    public String getDoubleReward() {
        return TextUtils.isEmpty(mDoubleReward) ? READ_TIMER_DOUBLE_REWARD_ACTIVITY_END : mDoubleReward;
    }

    public String getTkTips() {
        return TextUtils.isEmpty(mTkTips) ? READ_TIMER_SINGLE_TK_MAX_COIN_TIPS : mTkTips;
    }

    public String getOtherTips() {
        return TextUtils.isEmpty(mOtherTips) ? READ_TIMER_OTHER_TIPS : mOtherTips;
    }
    
    public long getDuration() {
        // Example: -1 or 0 returns TIPS_DURATION (5000 until initTipsConstants changes it); 8000
        // returns 8000, widened to long.
        return mDuration <= 0 ? TIPS_DURATION : mDuration;
    }
}
