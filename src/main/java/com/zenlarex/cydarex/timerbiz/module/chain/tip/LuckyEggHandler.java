/*
 * Handles the lucky egg part of a timer report. For status 1 it records today's date per member,
 * marks the task finished and restarts it, optionally after a delay. For status 2 it clears that
 * date and shows either an ad popup or a reward dialog. Both of those restart the timer when
 * dismissed. Either status stops the chain, and any other status lets it continue.
 */
package com.zenlarex.cydarex.timerbiz.module.chain.tip;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.cydarex.pop.PopDialogManager;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.zenlarex.open.common.track.EventTracker;
import com.zenlarex.cydarex.elder.model.CoinsPopupConfModel;
import com.zenlarex.cydarex.timerbiz.model.local_.TimerReportResult;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.module.luckyegg.LuckyEggDialog;
import com.zenlarex.cydarex.timerbiz.module.luckyegg.LuckyEggModel;
import com.zenlarex.cydarex.timerbiz.module.luckyegg.LuckyEggRewardDialog;
import com.zenlarex.cydarex.timerbiz.util.AccountUtil;
import com.zenlarex.cydarex.timerbiz.util.FeatureSwitch;
import com.zenlarex.cydarex.timerbiz.util.QkTimerPrefs;
import com.zenlarex.cydarex.timerbiz.util.TimeUtil;

public class LuckyEggHandler implements TipHandler {

    @Override
    public boolean handle(@NonNull QkTimerModule module, @NonNull TimerReportResult result) {
        boolean handled = false;
        if (result.reportModel != null && result.reportModel.data != null) {
            LuckyEggModel model = result.reportModel.data.luckyEgg;
            // Needs a positive amount and an Activity; instanceof also rejects a null activity.
            if (model != null && model.amount > 0 && module.getActivity() instanceof Activity) {
                if (model.status == 1 && !TextUtils.isEmpty(model.extInfo)) { // 未领取
                    String id = AccountUtil.getMemberId(App.get());
                    // The key is suffixed with the member id, so each account keeps its own date.
                    // Status 2 resets it for that member.
                    QkTimerPrefs.putString(App.get(), "key_lucky_egg_unrewards_datetime_" + id, TimeUtil.getTodayDate());
                    TimerItem params = module.getTaskParams();
                    if (params != null) {
                        params.setFinished(true);
                        // The delay is 2000 ms when the UI switch is on, otherwise 0. The show
                        // event is tracked only when task params exist.
                        module.startDelayed(params, FeatureSwitch.isLuckyEggUiOptEnabled() ? 2000L : 0L, true);
                        new EventTracker.Builder().setPage("TimerView")
                                .setAction("show")
                                .setEvent("lucky_egg_show")
                                .send();
                    }

                    // Set even when params are null, so the chain stops either way.
                    handled = true;
                } else if (model.status == 2) { // 已领取
                    String id = AccountUtil.getMemberId(App.get());
                    QkTimerPrefs.putString(App.get(), "key_lucky_egg_unrewards_datetime_" + id, "");
                    // TimerRewardHandler also writes this flag; it is reset here before a popup
                    // takes over.
                    module.setIgnoreIntercept(false);
                    Activity activity = module.getActivity();
                    // 尝试广告形式
                    if (tryLuckyAd(module, model, activity)) {
                        handled = true;
                    } else { // 弹框奖励
                        LuckyEggRewardDialog dialog = new LuckyEggRewardDialog(activity);
                        dialog.setHandler(module.getHandler());
                        dialog.bindModel(model);
                        PopDialogManager.show(activity, dialog);
                        // The dismiss listener is attached after show and restores the timer once
                        // the dialog closes.
                        dialog.setOnDismissListener(di -> onRewardDialogDismiss(module, di));
                    }

                    handled = true;
                }
            }
        }

        return handled;
    }

    private void onRewardDialogDismiss(QkTimerModule module, DialogInterface di) {
        restoreTimer(module);
    }

    /**
     * The ad form is chosen only when isLuckyAd is non-zero and ad config is present. The config
     * reaches showPopup as its toString text, which is then parsed as JSON.
     */
    private boolean tryLuckyAd(@NonNull QkTimerModule module, @NonNull LuckyEggModel model, Activity activity) {
        if (model.isLuckyAd != 0 && model.luckyEggAd != null) {
            showPopup(activity, module, "timer", model.luckyEggAd.toString(), model.amount);
            return true;
        }

        return false;
    }

    /**
     * Does nothing once the timer is detached. Otherwise it clears the timer and restarts it with
     * the current task params, then pauses it again if the module was paused, so a dismissed
     * dialog does not leave a paused page counting.
     */
    private void restoreTimer(@NonNull QkTimerModule module) {
        if (!module.isTimerAttached()) {
            return;
        }
        module.clearTimer();
        module.startTimer(module.getTaskParams());
        if (module.isPaused()) {
            module.pauseTimer((TimerItem)null);
        }
    }

    /**
     * Parses confJson into CoinsPopupConfModel, builds a LuckyEggDialog for the given source and
     * gold amount, restores the timer on dismiss, and shows the dialog through PopDialogManager.
     */
    public void showPopup(Activity activity, QkTimerModule module, String source, String confJson, int goldEggAmount) {
        CoinsPopupConfModel corePopupConfModel = JSONUtils.fromJson(confJson, CoinsPopupConfModel.class);

        LuckyEggDialog luckyEggDialog = new LuckyEggDialog(activity, source)
                .updateUi(corePopupConfModel, goldEggAmount);
        luckyEggDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restoreTimer(module);
            }
        });
        luckyEggDialog.setListener(new LuckyEggDialog.LuckyEggListener() {
            @Override
            public void onInciteStarted() {
            }

            @Override
            public void onShown() {
            }
        });
        PopDialogManager.show(activity, luckyEggDialog);
    }
}
