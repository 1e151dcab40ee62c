/*
 * Starts a lucky egg timer on a day when the current member has a pending lucky egg date saved in
 * preferences that matches today. On such a day it builds a 70 by 80 dp lucky egg view, binds a
 * new controller to the repository, resumes it and returns true, which stops the rest of the start
 * chain. On any other day it returns false and leaves the start to later processors. A one-time
 * guide message is posted one second later, and a preference flag records that it was shown.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timerstart;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.timerbiz.app.TimerbizApplication;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.module.manager.TimerLayoutHelper;
import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.model.remote.TimerSkinModel;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timerbiz.statis.StatisReporter;
import com.norvarel.cydarex.timerbiz.utils.QkTimerPrefs;
import com.norvarel.cydarex.timerbiz.utils.TimeUtils;
import com.norvarel.cydarex.timerbiz.utils.UserUtils;
import com.norvarel.cydarex.timerbiz.widgets.LuckyEggTimerView;
import com.norvarel.cydarex.timercore.TimerController;
import com.norvarel.cydarex.timercore.config.TimerConfigBuilder;
import com.norvarel.cydarex.timercore.config.TimerViewStyle;

public class LuckyEggStartProcessor implements TimerStartProcessor {
    @Override
    public boolean process(@NonNull TimerRepository repository, @NonNull TimerItem item) {

        final String memberId = UserUtils.getMemberId(App.get());
        // The key ends with the member id, so each member has a separate pending date.
        String luckEggDatetime = QkTimerPrefs.getString(App.get(), "key_lucky_egg_unrewards_datetime_" + memberId);
        // A missing preference can never equal today's date, so the processor returns false and
        // the chain goes on.
        if (TimeUtils.getTodayDate().equals(luckEggDatetime)) {

            StatisReporter.trackShowMetric(8024, 632);

            final TimerController timerController = repository.getTimerController();
            // If the bound controller already shows a lucky egg view, the chain is stopped without
            // building anything, so a second start on the same day does not create a second
            // controller.
            if (timerController != null && timerController.getTimerView() instanceof LuckyEggTimerView) {
                return true;
            }
            TimerViewStyle viewStyle = TimerLayoutHelper.buildLayoutConfig(item.getContainer(), repository.getTimerType(), item == null ? null : item.getLabel());
            // These fixed sizes replace whatever width and height the layout helper produced.
            viewStyle.setWidth(ScreenUtil.dp2px(70));
            viewStyle.setHeight(ScreenUtil.dp2px(80));

            // Apply the remote skin colors when the skin switch is enabled
            FeaturesItemModel featuresItem = ServiceLocator.getService(SwitchQuery.class).getFeature("timer_change_skin_switch");
            // Only an enable value of exactly 1 applies the skin; a missing feature, a missing
            // skin or any other value keeps the default style.
            if (featuresItem != null && featuresItem.enable == 1) {
                TimerSkinModel skinModel = TimerStateManager.getInstance().getSkin();
                if (skinModel != null) {
                    viewStyle.setTitleText(skinModel.toastBgColor);
                    viewStyle.setSubtitle(skinModel.toastTextColor);
                }
            }

            Context context = TimerbizApplication.getInstance().getApplicationContext();
            LuckyEggTimerView luckEggTimerView = new LuckyEggTimerView(context);
            luckEggTimerView.setShowReportLuckyEgg(item.isFinished());
            TimerConfigBuilder config = TimerConfigBuilder.forContainer(item.getContainer()).setTimerView(luckEggTimerView);
            // The configuration starts with the view hidden.
            config.setVisible(false);
            config.setContext(context).setViewStyle(viewStyle).setObserver(repository);

            // The new controller is bound before resumeTimer runs, so the resume and the later
            // guide message act on the lucky egg controller.
            repository.bindTimerController(TimerController.create(config));
            repository.resumeTimer();
            showGuideDelayed(repository);

            return true;
        }

        return false;
    }

    private void showGuideDelayed(@NonNull TimerRepository repository) {
        // The flag defaults to false; the guide is scheduled only when it has not been shown and
        // both a handler and a context exist, and otherwise it is skipped until the next start.
        final boolean isGuideShown = QkTimerPrefs.getBooleanOrDefault(App.get(), "key_lucky_egg_guide_show", false);
        Handler handler = repository.getMainHandler();
        Context context = TimerbizApplication.getInstance().getApplicationContext();
        if (!isGuideShown && handler != null && context != null) {
            handler.postDelayed(() -> showGuideText(repository, context), 1000);
        }
    }

    private static void showGuideText(TimerRepository repository, Context context) {
        repository.showMessage(context.getResources().getString(R.string.lucky_egg_guide_text));
        // The flag is written only after the message is shown, so if the delayed post never runs,
        // the guide is tried again on a later start.
        QkTimerPrefs.putBoolean(App.get(), "key_lucky_egg_guide_show", true);
    }
}
