/*
 * Handles the report's lucky egg when its amount is positive and the repository has an activity. A
 * not-rewarded egg with ext info records today's date for the member, marks the timer config
 * finished and restarts it. A rewarded egg overwrites that date, unpauses, and shows either an ad
 * popup or a rewards dialog. Both cases end the chain, and dismissing either dialog stops the
 * timer, reloads the task from the config and pauses again if paused.
 */
package com.norvarel.cydarex.timerbiz.module.processor.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.cydarex.content.model.CoinsPopupConfModel;
import com.norvarel.cydarex.pop.PopDialogManager;
import com.norvarel.cydarex.timerbiz.model.local_.LuckyEggModel;
import com.norvarel.cydarex.timerbiz.model.local_.RewardInfo;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerReportModel;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.module.luckyegg.LuckyEggDialog;
import com.norvarel.cydarex.timerbiz.module.luckyegg.LuckyEggRewardsDialog;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timerbiz.utils.FeatureSwitch;
import com.norvarel.cydarex.timerbiz.utils.QkTimerPrefs;
import com.norvarel.cydarex.timerbiz.utils.TimeUtils;
import com.norvarel.cydarex.timerbiz.utils.UserUtils;

public class LuckyEggProcessor implements ReportHandler {

    @Override
    public boolean handle(@NonNull TimerRepository repository, @NonNull RewardInfo info) {
        if (info.reportModel == null || info.reportModel.data == null) return false;

        ReadTimerReportModel.ReadTimerReportResult data = info.reportModel.data;
        LuckyEggModel luckyEggModel = data.luckyEgg;
        if (luckyEggModel == null || luckyEggModel.amount <= 0) return false;
        // instanceof also rejects null, so without an activity the egg is left to later handlers.
        if (!(repository.getActivity() instanceof Activity)) return false;

        if (luckyEggModel.status == LuckyEggModel.STATUS_LUCKY_EGG_NOT_REWARDS && !TextUtils.isEmpty(luckyEggModel.extInfo)) {
            String memberId = UserUtils.getMemberId(App.get());
            // The key is suffixed with the member id, so each account keeps its own date.
            QkTimerPrefs.putString(App.get(), "key_lucky_egg_unrewards_datetime_" + memberId, TimeUtils.getTodayDate());

            TimerItem item = repository.getConfig();
            if (item != null) {
                item.setFinished(true);
                // The delay is 2000 ms when the UI option switch is on and 0 otherwise. The show
                // event is tracked only when a config exists, but true is returned either way.
                repository.startDelayed(item,
                        FeatureSwitch.isLuckyEggUiOptEnabled() ? 2 * 1000 : 0,
                        true);

                DataTracker.newInnoEvent()
                        .event("show")
                        .platform("android")
                        .page("TimerView")
                        .action("lucky_egg_show")
                        .topic("")
                        .track();
            }
            return true;
        }

        if (luckyEggModel.status == LuckyEggModel.STATUS_LUCKY_EGG_REWARDS) {
            String memberId = UserUtils.getMemberId(App.get());
            QkTimerPrefs.putString(App.get(), "key_lucky_egg_unrewards_datetime_" + memberId, "");

            // dismissPopup reads isPaused after the dialog closes, so this reset decides whether
            // the timer is paused again.
            repository.setPaused(false);
            Activity activity = repository.getActivity();
            // An ad popup replaces the rewards dialog when the egg carries an ad.
            if (tryLuckyAd(repository, luckyEggModel, activity)) return true;

            LuckyEggRewardsDialog rewardsDialog = new LuckyEggRewardsDialog(activity);
            rewardsDialog.setHandler(repository.getMainHandler());
            rewardsDialog.bindModel(luckyEggModel);
            PopDialogManager.show(activity, rewardsDialog);

            // The listener is set after show; both dialog paths finish through dismissPopup.
            rewardsDialog.setOnDismissListener(dialog -> onPopupDismissed(repository, dialog));
            return true;
        }

        return false;
    }

    private void onPopupDismissed(TimerRepository repository, DialogInterface dialog) {
        dismissPopup(repository);
    }

    private boolean tryLuckyAd(@NonNull TimerRepository repository, @NonNull LuckyEggModel luckyEggModel, Activity activity) {
        // An isLuckyAd of 0 or a null ad config means no ad popup. The ad object's toString text
        // is parsed back into CoinsPopupConfModel by showLuckyEggPopup.
        if (luckyEggModel.isLuckyAd == 0 || luckyEggModel.luckyEggAd == null) return false;
        showLuckyEggPopup(activity, repository, "timer", luckyEggModel.luckyEggAd.toString(), luckyEggModel.amount);
        return true;
    }

    /**
     * With no timer controller nothing happens. Otherwise the timer is stopped and the task
     * reloaded from the current config before the paused state is restored.
     */
    private void dismissPopup(@NonNull TimerRepository repository) {
        if (!repository.hasTimerController()) return;
        repository.stopTimerInternal();
        repository.loadTask(repository.getConfig());
        if (repository.isPaused()) {
            repository.pauseTimer(null);
        }
    }

    /**
     * Builds a LuckyEggDialog from the ad JSON and the coin amount, with prefix as its second
     * constructor argument. Its onShow and onIncite callbacks do nothing.
     */
    public void showLuckyEggPopup(Activity activity, TimerRepository repository, String prefix, String ads, int coin) {
        CoinsPopupConfModel model = JSONUtils.toObj(ads, CoinsPopupConfModel.class);
        LuckyEggDialog dialog = new LuckyEggDialog(activity, prefix)
                .setData(model, coin);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                dismissPopup(repository);
            }
        });
        dialog.setDialogListener(new LuckyEggDialog.DialogListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onIncite() {

            }
        });
        PopDialogManager.show(activity, dialog);
    }

}
