/*
 * Callback contract for a countdown timer: lifecycle changes, progress and tick updates, rewards,
 * task completion and visibility changes. TimerListenerDispatcher calls each method on every live
 * registered listener, passing its arguments through unchanged.
 */
package com.norvarel.cydarex.timercore.observer;

import android.view.View;

public interface TimerListener {
    /**
     * 通知倒计时启动
     */
    void onStart();

    /**
     * 通知倒计时停止
     */
    void onPause();

    /**
     * 通知倒计时开始
     */
    void onResume();

    /**
     * 通知进度
     */
    void onProgress(long millis, long total, long complete);

    /**
     * 通知倒计时结束
     */
    void onFinish();

    /**
     * 通知重置
     */
    void onReset();

    /**
     * 通知计时
     */
    void onTick(long millis);

    void onRewardView(View rewardView);

    /**
     * 取消任务
     */
    void onCancel();

    /**
     * 展示奖励
     */
    void onRewardWithCount(int coins, int multiple, int count);

    /**
     * 通知领取奖励
     */
    void onReward(int coins, int multiple);

    /**
     * 结束所有任务
     */
    void onComplete();

    void onVisibilityChanged(boolean show);
}
