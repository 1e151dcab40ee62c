/*
 * Schedules at most two one-off hints and always returns false, so the chain moves on to the next
 * handler. The first hint is a guide tip read from a stored JSON config, shown once per install
 * through a preference flag. The second is a default read-news tip, shown once per account token.
 * A pending guide tip, a logged-out user or a non-empty redirect URL each suppress the read-news
 * tip. Both tips are posted on the module's Handler with a delay, so they appear after this method
 * has returned.
 */
package com.zenlarex.cydarex.timerbiz.module.action;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerTips;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.util.AccountUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadNewsTipsHandler implements ActionHandler {
    @Override
    public boolean handle(@NonNull QkTimerModule actionCoordinator, @NonNull TimerItem item) {
        // A logged-out user can still be scheduled the guide tip, but the result is ignored and
        // the read-news tip is never reached.
        if (!AccountUtil.isLoggedIn(App.get())) {
            shouldShowGuide(actionCoordinator);
            return false;
        }

        // A guide tip already posted takes priority, so the two hints never come from the same
        // call.
        if (shouldShowGuide(actionCoordinator)) {
            return false;
        }

        String url = TimerStateManager.getInstance().getRedirectUrl();
        if (!TextUtils.isEmpty(url)) return false;//有跳转任务 循环不显示

        String token = AccountUtil.getToken(App.get());
        String showToken = PreferenceUtil.getValue(App.get(), "read_news_tips_token", "");
        // The tip shows again whenever the current token differs from the one stored after the
        // last display, for example after a different account logs in.
        if (!showToken.equals(token)) {
            Handler handler = actionCoordinator.getHandler();
            if (handler != null) {
                // If there is no Handler, nothing is posted and the token is not saved, so a later
                // call tries again.
                handler.postDelayed(() -> {
                    showReadNewsTip(actionCoordinator, token);
                }, 1000);
            }
        }

        return false;
    }

    private static void showReadNewsTip(QkTimerModule actionCoordinator, String token) {
        actionCoordinator.showMessage(ReadTimerTips.defaultReadNewsTips);
        // Saving the token only after the message is shown is what limits the tip to once per
        // token.
        PreferenceUtil.putValue(App.get(), "read_news_tips_token", token);
    }

    private boolean shouldShowGuide(QkTimerModule coordinator) {
        boolean result = false;
        Context context = App.get();
        if (context == null) {
            return false;
        }
        // This flag is set only by showGuideTip after the guide is actually displayed.
        Boolean aBoolean = PreferenceUtil.getValue(context, "user_has_show_read_guide_tips_after", false);
        if (aBoolean) {
            return false;
        }
        String key = PreferenceUtil.getString(context, "key_guide_read_config");
        if (!TextUtils.isEmpty(key)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(key);
                // getString and getInt throw JSONException if a key is missing; the catch below
                // then leaves result false.
                String tip = jsonObject.getString("before_timer_desc");
                int status = jsonObject.getInt("status");

                if (status == 1 && !TextUtils.isEmpty(tip)) {
                    Handler handler = coordinator.getHandler();
                    if (handler != null) {
                        // result is true only when a post really happens, so callers skip the
                        // read-news tip only while a guide tip is pending.
                        result = true;
                        handler.postDelayed(() -> {
                            showGuideTip(context, coordinator, tip);
                        }, 3000);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private static void showGuideTip(Context context, QkTimerModule actionCoordinator, String tip) {
        // The flag is checked again when the post runs because several calls inside the 3-second
        // delay can each queue a post before any of them sets it.
        Boolean aBoolean = PreferenceUtil.getBoolean(context, "user_has_show_read_guide_tips_after");
        if (!aBoolean) {
            // If the timer is detached, the flag stays unset, so a later call can schedule the
            // guide again.
            if (actionCoordinator.isTimerAttached()) {
                actionCoordinator.showMessage(tip);
                PreferenceUtil.putValue(context, "user_has_show_read_guide_tips_after", true);
            }
        }
    }


}
