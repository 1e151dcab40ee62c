/*
 * Keeps one day's reward state in its own preference file: an amount, a remaining time, a start
 * time, the date they belong to, and a separate date for when tips were shown. Reads and the
 * remaining-time write are gated on the stored date equalling today's, so yesterday's values read
 * as absent without being cleared.
 */
package com.zenlarex.cydarex.timerbiz.util;

import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.platform.log.Logger;
import com.zenlarex.cydarex.timerbiz.model.local_.TimerRewardDisplay;

/**
 * 计时器奖励本地存储
 */
public class TimerRewardStore {

    private static final String PREF_FILE = "timer_rewards_short_video";

    public static TimerRewardDisplay getTodayReward() {
        String todayStr = getPrefValue("single_day_reward_datetime", "");
        if (!TextUtils.equals(TimeUtil.getTodayDate(), todayStr)) {
            return null;
        }
        int rewards = getPrefValue("single_day_reward_amount", -1);
        long millisLeft = getPrefValue("single_day_reward_time", -1L);
        // Both values must be positive, so the -1 values written by clearRewards make this return
        // null. Example: amount 3 with 90000 ms left gives count 3 and lastTime 90000.
        if (rewards <= 0 || millisLeft <= 0) {
            return null;
        }
        TimerRewardDisplay result = new TimerRewardDisplay();
        result.coins = 2;
        result.count = rewards;
        result.lastTime = millisLeft;
        Logger.d("TimerModel", "getTimerRewardsToday--millisleft:" + millisLeft + ",rewards:" + rewards);
        return result;
    }

    public static long getRewardStartTime() {
        return getPrefValue("single_day_reward_start_time", -1L);
    }

    public static void setRewardTime(long millisLeft) {
        String todayStr = getPrefValue("single_day_reward_datetime", "");
        if (!TextUtils.equals(TimeUtil.getTodayDate(), todayStr)) {
            return;
        }
        // A zero or negative value leaves the stored time unchanged.
        if (millisLeft > 0) {
            putPrefValue("single_day_reward_time", millisLeft);
        }
    }

    public static void clearRewards() {
        // The tips date is not touched, so isRewardTipsToday keeps its answer after a clear.
        putPrefValue("single_day_reward_amount", -1);
        putPrefValue("single_day_reward_time", -1L);
        putPrefValue("single_day_reward_datetime", "");
        putPrefValue("single_day_reward_start_time", -1L);
    }

    public static void saveRewardTips() {
        putPrefValue("single_day_reward_tips", TimeUtil.getTodayDate());
    }

    public static boolean isRewardTipsToday() {
        String todayStr = getPrefValue("single_day_reward_tips", "");
        return TextUtils.equals(TimeUtil.getTodayDate(), todayStr);
    }

    // ===== 底层 pref 读写 =====

    public static <T> T getPrefValue(String key, T defValue) {
        // Unchecked: a default of the wrong type fails at the caller's assignment, not here.
        return PreferenceUtil.getValue(App.get(), PREF_FILE, key, defValue);
    }

    /**
     * clearRewards writes -1 and -1L, the same int and long types that getTodayReward passes as
     * defaults for those keys.
     */
    public static <T> void putPrefValue(String key, T value) {
        PreferenceUtil.putValue(App.get(), PREF_FILE, key, value);
    }
}
