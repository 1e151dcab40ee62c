/*
 * Stores the current day's short-video timer reward in the timer_rewards_short_video preference
 * file through the application context. It also records the day on which the reward tips were
 * shown. A reward counts only on the date it was saved: getSingleDayReward compares the stored
 * date with TimeUtils.getTodayDate, so after local midnight the reward reads as absent without
 * being cleared.
 */
package com.norvarel.cydarex.timerbiz.utils;

import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.timerbiz.model.local_.RewardDisplay;

public class TimerRewardPrefs {
    public static final String PREF_NAME = "timer_rewards_short_video";

    public static final String SINGLE_DAY_REWARD_AMOUNT = "single_day_reward_amount";
    public static final String SINGLE_DAY_REWARD_TIME = "single_day_reward_time";
    public static final String SINGLE_DAY_REWARD_DATETIME = "single_day_reward_datetime";
    private static final String SINGLE_DAY_REWARD_START_TIME = "single_day_reward_start_time";
    public static final String SINGLE_DAY_REWARD_TIP_TODAY = "single_day_reward_tips";


    public static RewardDisplay getSingleDayReward() {
        String date = getPref(SINGLE_DAY_REWARD_DATETIME, "");
        if (!TextUtils.equals(TimeUtils.getTodayDate(), date)) {
            return null;
        }
        int rewards = getPref(SINGLE_DAY_REWARD_AMOUNT, -1);
        long millisLeft = getPref(SINGLE_DAY_REWARD_TIME, -1L);

        // A non-positive amount or time means no reward, and this includes the -1 sentinels
        // written by clearSingleDayReward.
        if (rewards <= 0 || millisLeft <= 0) {
            return null;
        }

        RewardDisplay singleDayReward = new RewardDisplay();
        singleDayReward.rewardType = 2;
        singleDayReward.count = rewards;
        singleDayReward.expireTime = millisLeft;

        Logger.d("TimerModel", "getTimerRewardsToday--millisleft:" + millisLeft + ",rewards:" + rewards);
        return singleDayReward;
    }

    public static long getSingleDayRewardStartTime() {
        return getPref(SINGLE_DAY_REWARD_START_TIME, -1L);
    }

    /**
     * Resets each key to the sentinel that the readers treat as absent, instead of removing the
     * key.
     */
    public static void clearSingleDayReward() {
        putPref(SINGLE_DAY_REWARD_AMOUNT, -1);
        putPref(SINGLE_DAY_REWARD_TIME, -1L);
        putPref(SINGLE_DAY_REWARD_DATETIME, "");
        putPref(SINGLE_DAY_REWARD_START_TIME, -1L);
    }

    public static void saveRewardTips() {
        putPref(SINGLE_DAY_REWARD_TIP_TODAY, TimeUtils.getTodayDate());
    }

    /**
     * True only if saveRewardTips ran on today's date.
     */
    public static boolean isRewardTipsToday() {
        String date = getPref(SINGLE_DAY_REWARD_TIP_TODAY, "");
        return TextUtils.equals(TimeUtils.getTodayDate(), date);
    }

    public static <T> T getPref(String key, T defaultValue) {
        // The cast is unchecked because T is erased. A stored value whose type differs from the
        // default's type only fails at the caller's assignment, as a ClassCastException.
        return (T) PreferenceUtil.getData(App.get(), PREF_NAME, key, defaultValue);
    }

    public static <T> void putPref(String key, T value) {
        PreferenceUtil.putData(App.get(), PREF_NAME, key, value);
    }
}
