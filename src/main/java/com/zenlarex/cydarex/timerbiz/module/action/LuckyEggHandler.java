/*
 * Puts a LuckyEggTimerView on the timer on days when the per-member unrewards date stored in
 * preferences equals today. handle reads that date and reports a show metric. If the egg view is
 * already attached, it returns true without rebuilding. Otherwise it builds a 70 by 80 dp style,
 * optionally skinned, creates a new TimerController observed by the module, attaches and resumes
 * it, then schedules a guide message that shows until it has been recorded once. It returns false
 * only when the date is not today.
 */
package com.zenlarex.cydarex.timerbiz.module.action;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.timercore.TimerController;
import com.norvarel.cydarex.timercore.config.TimerConfigBuilder;
import com.norvarel.cydarex.timercore.config.TimerViewStyle;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.timerbiz.app.TimerbizApplication;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.model.remote.TimerSkinModel;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.module.layout.TimerLayoutHelper;
import com.zenlarex.cydarex.timerbiz.statis.EventReporter;
import com.zenlarex.cydarex.timerbiz.util.AccountUtil;
import com.zenlarex.cydarex.timerbiz.util.QkTimerPrefs;
import com.zenlarex.cydarex.timerbiz.util.TimeUtil;
import com.zenlarex.cydarex.timerbiz.widgets.LuckyEggTimerView;

public class LuckyEggHandler implements ActionHandler {

    /**
     * 显示任务
     */
    @Override
    public boolean handle(@NonNull QkTimerModule timerController, @NonNull TimerItem timerItem) {
        String mid = AccountUtil.getMemberId(App.get());
        // The key is suffixed with the member id, so each account keeps its own date.
        String unrewardsDate = QkTimerPrefs.getString(App.get(), "key_lucky_egg_unrewards_datetime_" + mid);
        boolean isShow = TimeUtil.getTodayDate().equals(unrewardsDate);
        if (!isShow) {
            return false;
        }

        // The metric is reported before the attached check, so it fires on every qualifying call,
        // even when the egg view already exists.
        EventReporter.trackShowMetric(8024, 632);
        if (timerController.getTimer() != null
                && timerController.getTimer().getTimerView() instanceof LuckyEggTimerView) {
            // Returning true here keeps the existing egg view and skips building a new controller.
            return true;
        }
        TimerViewStyle style = TimerLayoutHelper.buildLayoutParams(
                timerItem.getContainer(), timerController.getTimerType(), timerItem == null ? null : timerItem.getLabel());
        // These override the size from buildLayoutParams: 70 dp wide and 80 dp tall, converted to
        // pixels for the screen density.
        style.setWidth(ScreenUtil.dp2px(70));
        style.setHeight(ScreenUtil.dp2px(80));
        // Skin colors apply only when the feature's enable field is exactly 1 and a skin model is
        // cached; toastBgColor goes to the title text and toastTextColor to the subtitle, as
        // written.
        FeaturesItemModel skinSwitch = ServiceLocator.getService(SwitchQuery.class).getFeature("timer_change_skin_switch");
        if (skinSwitch != null && skinSwitch.enable == 1) {
            TimerSkinModel skinModel = TimerStateManager.getInstance().getSkinModel();
            if (skinModel != null) {
                style.setTitleText(skinModel.toastBgColor);
                style.setSubtitle(skinModel.toastTextColor);
            }
        }
        Context ctx = TimerbizApplication.getInstance().getApplicationContext();
        LuckyEggTimerView timerView = new LuckyEggTimerView(ctx);
        // The view learns whether the item is finished before it is wrapped in the config.
        timerView.setShowReportLuckyEgg(timerItem.isFinished());
        TimerConfigBuilder configBuilder =
                TimerConfigBuilder.forContainer(timerItem.getContainer())
                        .setTimerView(timerView);
        // The config is marked not visible before the controller is created from it.
        configBuilder.setVisible(false);
        configBuilder.setContext(ctx)
                .setViewStyle(style)
                .setObserver(timerController);
        // The module is set as observer, so events from the new controller reach it.
        timerController.attachView(TimerController.create(configBuilder));
        timerController.resume();//强制开始定时器
        showGuideDelayed(timerController);
        return true;
    }

    private void showGuideDelayed(@NonNull QkTimerModule timerController) {
        // The guide flag defaults to false, so the guide stays pending until showGuideText stores
        // true.
        boolean guideShow = QkTimerPrefs.getBoolean(App.get(), "key_lucky_egg_guide_show", false);
        Handler h = timerController.getHandler();
        Context ctx = TimerbizApplication.getInstance().getApplicationContext();
        // A shown guide, a missing handler or a missing context each stops the guide for this
        // call.
        if (guideShow || h == null || ctx == null) {
            return;
        }
        // Posted 1000 ms later; the flag is written only when the message shows, so a post that
        // never runs leaves the guide pending.
        h.postDelayed(() -> showGuideText(timerController, ctx), 1_000);
    }

    private static void showGuideText(QkTimerModule timerController, Context ctx) {
        timerController.showMessage(ctx.getResources().getString(R.string.lucky_egg_guide_text));
        QkTimerPrefs.putBoolean(App.get(), "key_lucky_egg_guide_show", true);
    }
}
