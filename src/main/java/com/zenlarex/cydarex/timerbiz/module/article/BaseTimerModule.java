/*
 * Shared finish and visibility handling for the article and album timers, driven by three flags.
 * onFinish stops the timer, arms it, and schedules a check five seconds later that may show a
 * one-time scroll tip to a logged-in user. onVisible, while the timer is armed, pauses and disarms
 * it, and two seconds later marks it ready. A later onVisible while ready sets resumeSuppressed,
 * which makes the next onFinish skip stopping and arming.
 */
package com.zenlarex.cydarex.timerbiz.module.article;

import android.util.Log;

import com.norvarel.framework.core.common.App;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerTips;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.util.AccountUtil;
import com.zenlarex.cydarex.timerbiz.util.QkTimerPrefs;

/**
 * 抽象base
 */
public abstract class BaseTimerModule extends QkTimerModule {
    // 标记下一次 onVisible 后的 onResumeCheck 是否跳过
    private boolean resumeSuppressed;
    //第一次标记
    private boolean timerArmed;
    //标记是否可以重置计时器
    private boolean readyToReset;

    public BaseTimerModule(int page) {
        super(page);
        resumeSuppressed = false;
        timerArmed = false;
        readyToReset = false;
    }

    @Override
    public void setPosition(int pos) {
        super.setPosition(pos);
    }

    @Override
    public void onVisible() {
        // Example: a finish at 0 s arms the timer. A visible event at 3 s pauses and disarms it,
        // so the check at 5 s finds timerArmed false and shows nothing.
        if (timerArmed) {
            pauseTimer(null);
            timerArmed = false;
            readyToReset = false;
            handler.postDelayed(this::markReady, 2 * 1000);
            return;
        }
        if (readyToReset) {
            resumeSuppressed = true;
            readyToReset = false;
        }
    }

    private void markReady() {
        readyToReset = true;
    }

    @Override
    public void resetTimer(int page, String timerId, TimerItem postData) {
        Log.e("timerdev", "ArticleAndAlbumTimerBaseModule resetTimer timerType:" + page);
        super.resetTimer(page, timerId, postData);
    }

    @Override
    public void onFinish() {
        // The flag is cleared on every call, so one suppression covers exactly one finish.
        if (!resumeSuppressed) {
            stopTimer();
            timerArmed = true;
            handler.postDelayed(this::onDelayedCheck, 5 * 1000);
        }
        resumeSuppressed = false;
    }

    private void onDelayedCheck() {
        checkScrollTips();
    }

    // 登录用户只需设置一次
    private void checkScrollTips() {
        if (!AccountUtil.isLoggedIn(App.get()) || !timerArmed) return;
        String token = AccountUtil.getToken(App.get());
        if (!token.equals(QkTimerPrefs.getValue(App.get(), "user_scroll_tips_token", ""))) {
            showMessage(ReadTimerTips.defaultNewsPageScrollTips);
            QkTimerPrefs.putString(App.get(), "user_scroll_tips_token", token);
        }
    }
}
