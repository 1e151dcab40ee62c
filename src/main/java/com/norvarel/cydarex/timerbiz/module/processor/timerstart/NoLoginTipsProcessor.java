/*
 * Start step for logged-out users: when the config's cover URL field holds JSON with isUnLogin
 * equal to 1 and the type is 1, 2 or 3, it turns on the coin-heart state of a QkTimerView and
 * tracks a show metric. Parsing that JSON also stores the tip duration and first-show flags in
 * preferences, whatever the decision. The first show waits 3000 ms on the main handler and later
 * ones post with no delay. It always returns false.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timerstart;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timerbiz.statis.StatisReporter;
import com.norvarel.cydarex.timerbiz.utils.UserUtils;
import com.norvarel.cydarex.timerbiz.widgets.QkTimerView;
import com.norvarel.cydarex.timercore.TimerController;
import com.norvarel.cydarex.timercore.widgets.BaseTimerView;
import com.norvarel.cydarex.ui.imageloader.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未登录出引导
 */
public class NoLoginTipsProcessor implements TimerStartProcessor {

    @Override
    public boolean process(@NonNull TimerRepository repository, @NonNull TimerItem config) {
        if (shouldShowNoLoginTips(config)) {
            // key_no_login_is_first defaults to true and becomes false only after a QkTimerView
            // was actually activated.
            final boolean firstShow = PreferenceUtil.getBoolean(App.get(), "key_no_login_is_first", true);
            if (repository.getMainHandler() != null) {
                repository.getMainHandler().postDelayed(() -> showNoLoginTips(repository), firstShow ? 3000 : 0);
            }
        }
        return false;
    }

    private static void showNoLoginTips(TimerRepository repository) {
        // The image preload runs before the view check, so it happens even when the coin heart
        // cannot be shown.
        ImageLoader.with(App.get()).load("https://static.example/png/pop_win_tips.png").preload();
        TimerController controller = repository.getTimerController();
        if (controller != null) {
            BaseTimerView baseTimerView = controller.getTimerView();
            if (baseTimerView instanceof QkTimerView) {
                QkTimerView qkTimerView = (QkTimerView) baseTimerView;
                qkTimerView.setCoinHeartActive(true);
                StatisReporter.trackShowMetric(8024, 3000);
                PreferenceUtil.putValue(App.get(), "key_no_login_is_first", false);
            }
        }
    }

    private boolean shouldShowNoLoginTips(TimerItem config) {
        if (UserUtils.isLoggedIn(App.get())) {
            return false;
        }
        // getCoverUrl is parsed as a JSON object here; a blank value skips everything, including
        // the preference writes.
        if (TextUtils.isEmpty(config.getCoverUrl())) {
            return false;
        }
        int is_show = 0;
        try {
            JSONObject jsonObject = new JSONObject(config.getCoverUrl());
            // For example isUnLogin 1 gives 1, while a missing key or any other number gives 0.
            is_show = jsonObject.has("isUnLogin") && jsonObject.getInt("isUnLogin") == 1 ? 1 : 0;
            if (jsonObject.has("tipsShowDuration")) {
                PreferenceUtil.putValue(App.get(), "key_no_login_tips_duration", jsonObject.getInt("tipsShowDuration"));
            } else {
                PreferenceUtil.putValue(App.get(), "key_no_login_tips_duration", 0);
            }
            // A true isFirstShowTimer also resets the click tip state to -1, and a missing key
            // stores false.
            if (jsonObject.has("isFirstShowTimer")) {
                PreferenceUtil.putValue(App.get(), "key_is_first_show_timer", jsonObject.getBoolean("isFirstShowTimer"));
                if (jsonObject.getBoolean("isFirstShowTimer")) {
                    PreferenceUtil.putValue(App.get(), "key_click_timer_is_show_no_login_tpis", -1);  // 重置状态
                }
            } else {
                PreferenceUtil.putValue(App.get(), "key_is_first_show_timer", false);
            }
        } catch (JSONException e) {
            // Malformed JSON leaves is_show at 0, so no tip is shown; preferences written before
            // the failing key stay written.
            e.printStackTrace();
        }

        if (is_show == 0) {
            return false;
        }
        if (config.getType() != 1 &&
                config.getType() != 3 &&
                config.getType() != 2) {
            return false;
        }
        return true;
    }
}
