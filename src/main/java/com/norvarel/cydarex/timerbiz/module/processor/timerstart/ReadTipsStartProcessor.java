/*
 * Schedules one of two first-use hints when a timer starts and never stops the chain, because
 * every path returns false. A before-timer guide, read from a JSON config in preferences, takes
 * priority for both logged-out and logged-in users. Logged-in users who have no pending redirect
 * URL then get a read-news tip once per token. Both hints are posted on the main handler with a
 * delay, and the preference that blocks repeats is written only when a message is actually shown.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timerstart;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerTips;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timerbiz.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadTipsStartProcessor implements TimerStartProcessor {

    @Override
    public boolean process(@NonNull TimerRepository repository, @NonNull final TimerItem item) {
        if (!UserUtils.isLoggedIn(App.get())) {
            tryShowBeforeTimerGuide(repository);
            return false;
        } else {
            // When the guide has been scheduled, the tip is skipped so that two messages are not
            // queued on the same start.
            if (tryShowBeforeTimerGuide(repository)) {
                return false;
            }
            if (!TextUtils.isEmpty(TimerStateManager.getInstance().getRedirectUrl())) return false;
            String userToken = UserUtils.getToken(App.get());
            // 同一个用户不重复显示内容
            if (!PreferenceUtil.getParam(App.get(), "read_news_tips_token", "").equals(userToken) && repository.getMainHandler() != null) {
                repository.getMainHandler().postDelayed(() -> showReadNewsTips(repository, userToken), 1 * 1000);        // 暂延迟1秒弹出新手tips
            }
        }
        return false;
    }

    private static void showReadNewsTips(TimerRepository repository, String token) {
        repository.showMessage(ReadTimerTips.READ_TIMER_READ_NEWS_TIPS);
        PreferenceUtil.setParam(App.get(), "read_news_tips_token", token);
    }

    private boolean tryShowBeforeTimerGuide(TimerRepository repository) {
        Context context = App.get();
        // The flag is checked here and again when the message is shown, because an earlier post
        // may set it during the 3 second delay.
        if (context != null && !(boolean) PreferenceUtil.getParam(context, "user_has_show_read_guide_tips_after", false)) {
            String config = PreferenceUtil.getString(context, "key_guide_read_config");
            if (!TextUtils.isEmpty(config)) {
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    // getString throws JSONException when the key is missing; the catch below
                    // handles it and the method returns false.
                    String desc = jsonObject.getString("before_timer_desc");
                    if (jsonObject.getInt("status") == 1 && !TextUtils.isEmpty(desc) && repository.getMainHandler() != null) {
                        repository.getMainHandler().postDelayed(() -> showBeforeTimerGuide(context, repository, desc), 3 * 1000);// 弹出计时宝箱上方引导提示
                        return true;
                    }
                } catch (JSONException jsonEx) {
                    jsonEx.printStackTrace();
                }
            }
        }

        return false;
    }

    private static void showBeforeTimerGuide(Context context, TimerRepository repository, String desc) {
        // A controller must still be bound when the message is shown; otherwise the message is
        // dropped, the flag stays false and the guide is tried on a later start.
        if (!PreferenceUtil.getBoolean(context, "user_has_show_read_guide_tips_after") && repository.hasTimerController()) {
            repository.showMessage(desc);
            PreferenceUtil.setParam(context, "user_has_show_read_guide_tips_after", true);
        }
    }
}
