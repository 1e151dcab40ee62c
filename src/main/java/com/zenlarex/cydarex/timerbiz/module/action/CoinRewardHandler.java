/*
 * Shows today's stored timer reward on the timer view and schedules a coin toast. handle acts only
 * for timer type 6, only with a stored reward whose lastTime is positive, and only when the
 * attached view is a QkTimerView. In that case it shows the reward, schedules the toast, copies
 * lastTime into TimerStateManager and reports a metric. The toast is skipped while
 * isRewardTipsToday() is true, and saveRewardTips() runs only after the toast actually shows.
 * Every path returns false.
 */
package com.zenlarex.cydarex.timerbiz.module.action;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

import com.norvarel.cydarex.timercore.R;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.ui.span.SpanHelper;
import com.zenlarex.cydarex.timerbiz.app.TimerbizApplication;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.model.local_.TimerRewardDisplay;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.statis.EventReporter;
import com.zenlarex.cydarex.timerbiz.util.TimeUtil;
import com.zenlarex.cydarex.timerbiz.util.TimerRewardStore;
import com.zenlarex.cydarex.timerbiz.widgets.QkTimerView;

public class CoinRewardHandler implements ActionHandler {

    @Override
    public boolean handle(@NonNull QkTimerModule timerModule, @NonNull TimerItem timerItem) {
        if (timerModule.getTimerType() != 6) {
            return false;
        }

        TimerRewardDisplay r = TimerRewardStore.getTodayReward();
        // A null record or a lastTime of zero or less means there is no reward to show, so nothing
        // is touched.
        if (r == null || r.lastTime <= 0) {
            return false;
        }
        // This needs both a live timer and a QkTimerView; otherwise the reward is not shown, no
        // toast is scheduled and the left time is not stored.
        if (timerModule.getTimer() != null
                && timerModule.getTimer().getTimerView() instanceof QkTimerView) {

            ((QkTimerView) timerModule.getTimer().getTimerView()).showTimerReward(r);
            showCoinToast(timerModule, r);
            TimerStateManager.getInstance().setRewardTimeLeft(r.lastTime);
            EventReporter.trackMetricAction(5042, 6, 662);
        }
        // Returns false on every path, including after the reward has been shown.
        return false;
    }

    private void showCoinToast(@NonNull QkTimerModule timerModule, @NonNull TimerRewardDisplay d) {
        if (TimerRewardStore.isRewardTipsToday()) {
            return;
        }
        Context ctx = TimerbizApplication.getInstance().getApplicationContext();
        SpanHelper.Builder builder = SpanHelper.builder();
        // Four bold size-14 segments are appended in order, and only the reward text segment gets
        // the yellow_coin color; lastTime goes through TimeUtil.formatMinutes.
        builder.append("读小视频满" + TimeUtil.formatMinutes(d.lastTime)).setTextSize(14).setTypeface(Typeface.DEFAULT_BOLD);
        builder.append("，可赚").setTextSize(14).setTypeface(Typeface.DEFAULT_BOLD);
        builder.append(d.getDisplayText()).setTextSize(14).setTypeface(Typeface.DEFAULT_BOLD).setForegroundColor(ctx.getResources().getColor(R.ResColor.yellow_coin));
        builder.append("金币！").setTextSize(14).setTypeface(Typeface.DEFAULT_BOLD);
        if (timerModule.getHandler() != null) {
            // The toast is posted 2000 ms later on the module's handler; with no handler nothing
            // is shown and no tip is saved.
            timerModule.getHandler().postDelayed(() -> showSpannedToast(timerModule, builder), 2_000);
        }
    }

    private static void showSpannedToast(QkTimerModule timerModule, SpanHelper.Builder builder) {
        timerModule.showMessage(builder.build());
        // Saved only after the message is shown, so a toast that never runs leaves no record.
        TimerRewardStore.saveRewardTips();
    }
}
