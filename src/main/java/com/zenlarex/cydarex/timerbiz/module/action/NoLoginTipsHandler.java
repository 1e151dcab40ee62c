/*
 * Shows a finger hint on the QkTimerView for logged-out users. This happens when the item's
 * coverUrl holds JSON with isUnLogin set to 1 and the item type is 1, 2 or 3. As a side effect of
 * parsing that JSON, checkNoLoginTips stores the tips duration and the first-show flags in
 * preferences. handle then posts showNoLoginTips after 3000 ms while key_no_login_is_first is true
 * and with no delay after that, and it always returns false.
 */
package com.zenlarex.cydarex.timerbiz.module.action;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timercore.TimerController;
import com.norvarel.cydarex.timercore.widgets.BaseTimerView;
import com.norvarel.cydarex.ui.imageloader.ImageLoader;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.statis.EventReporter;
import com.zenlarex.cydarex.timerbiz.util.AccountUtil;
import com.zenlarex.cydarex.timerbiz.widgets.QkTimerView;

import org.json.JSONException;
import org.json.JSONObject;

public class NoLoginTipsHandler implements ActionHandler {
    @Override
    public boolean handle(@NonNull QkTimerModule timerController, @NonNull TimerItem timerItem) {
        boolean isFirst = true;
        if (checkNoLoginTips(timerItem)) {
            // key_no_login_is_first defaults to true and is set false only after the hint has been
            // made visible.
            isFirst = PreferenceUtil.getBoolean(App.get(), "key_no_login_is_first", true);

            if (timerController.getHandler() != null) {
                timerController.getHandler().postDelayed(() -> showNoLoginTips(timerController), isFirst ? 3000 : 0);
            }
        }
        return false;
    }

    private static void showNoLoginTips(QkTimerModule timerController) {
        // The image preload runs before the view check, so it happens even when no QkTimerView is
        // attached.
        ImageLoader.with(App.get()).load("https://static.example/png/pop_win_tips.png").preload();
        TimerController timer = timerController.getTimer();
        if (timer != null) {
            BaseTimerView baseTimerView = timer.getTimerView();
            if (baseTimerView instanceof QkTimerView) {
                ((QkTimerView) baseTimerView).setBillFingerVisible(true);
                EventReporter.trackShowMetric(8024, 3000);
                // Cleared only when the hint was shown, so later calls use the 0 ms delay.
                PreferenceUtil.putValue(App.get(), "key_no_login_is_first", false);
            }
        }
    }

    private boolean checkNoLoginTips(TimerItem timerItem) {
        // A logged-in user or an empty coverUrl skips parsing and leaves the stored preferences
        // unchanged.
        if (AccountUtil.isLoggedIn(App.get()) || TextUtils.isEmpty(timerItem.getCoverUrl())) {
            return false;
        }
        int isUnLogin = 0;
        try {
            // coverUrl is parsed as a JSON object; a JSONException is caught below, and isUnLogin
            // keeps whatever value it had when parsing failed.
            JSONObject jo = new JSONObject(timerItem.getCoverUrl());
            isUnLogin = jo.has("isUnLogin") ? jo.getInt("isUnLogin") : 0;
            // A missing tipsShowDuration stores 0, so any older value is overwritten whenever the
            // JSON parses this far.
            if (jo.has("tipsShowDuration")) {
                PreferenceUtil.putValue(App.get(), "key_no_login_tips_duration", jo.getInt("tipsShowDuration"));
            } else {
                PreferenceUtil.putValue(App.get(), "key_no_login_tips_duration", 0);
            }
            if (jo.has("isFirstShowTimer")) {
                PreferenceUtil.putValue(App.get(), "key_is_first_show_timer", jo.getBoolean("isFirstShowTimer"));
                // A true isFirstShowTimer also resets key_click_timer_is_show_no_login_tpis to -1.
                if (jo.getBoolean("isFirstShowTimer")) {
                    PreferenceUtil.putValue(App.get(), "key_click_timer_is_show_no_login_tpis", -1);
                }
            } else {
                PreferenceUtil.putValue(App.get(), "key_is_first_show_timer", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: {"isUnLogin":1} with item type 3 returns true, while the same JSON with type 4
        // returns false.
        if (isUnLogin == 1 ? true : false) {
            return timerItem.getType() == 1
                    || timerItem.getType() == 3
                    || timerItem.getType() == 2;
        } else {
            return false;
        }
    }


}
