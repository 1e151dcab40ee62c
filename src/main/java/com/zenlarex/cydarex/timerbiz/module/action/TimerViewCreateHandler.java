/*
 * Builds and attaches a TimerController backed by a QkTimerView when the module has none attached.
 * handle needs a cached task model for the item type, an application context and a container, and
 * returns true if any of them is missing. Otherwise it builds a layout style, applies skin colors,
 * seeds the view from the TimerStateManager caches, picks a loading image, and sets duration,
 * interval and type from the current task before attaching. It returns false after attaching, and
 * also when a timer was already attached.
 */
package com.zenlarex.cydarex.timerbiz.module.action;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.timercore.TimerController;
import com.norvarel.cydarex.timercore.config.TimerConfigBuilder;
import com.norvarel.cydarex.timercore.config.TimerViewStyle;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.zenlarex.cydarex.timerbiz.app.TimerbizApplication;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.model.local_.ReadTimerNativeTaskModel;
import com.zenlarex.cydarex.timerbiz.model.remote.TimerSkinModel;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.module.layout.TimerLayoutHelper;
import com.zenlarex.cydarex.timerbiz.util.FeatureSwitch;
import com.zenlarex.cydarex.timerbiz.widgets.QkTimerView;

public class TimerViewCreateHandler implements ActionHandler {
    @Override
    public boolean handle(@NonNull QkTimerModule timerController, @NonNull TimerItem timerItem) {
        ReadTimerNativeTaskModel taskModel = TimerStateManager.getInstance().getTimerTaskModel(timerItem.getType());
        if (taskModel == null
                || TimerbizApplication.getInstance().getApplicationContext() == null
                || timerItem.getContainer() == null) {
            // Missing prerequisites return true, unlike the false returned after a normal pass.
            return true;
        }

        // An attached timer is left in place, so repeated calls do not rebuild the view.
        if (!timerController.isTimerAttached()) {
            TimerViewStyle style = TimerLayoutHelper.buildLayoutParams(
                    timerItem.getContainer(), timerController.getTimerType(), timerItem == null ? null : timerItem.getLabel());
            // Skin colors apply only when enable is exactly 1 and a skin model is cached, mapped
            // to title and subtitle as written.
            FeaturesItemModel skinSwitch = ServiceLocator.getService(SwitchQuery.class).getFeature("timer_change_skin_switch");
            if (skinSwitch != null && skinSwitch.enable == 1) {
                TimerSkinModel skinModel = TimerStateManager.getInstance().getSkinModel();
                if (skinModel != null) {
                    style.setTitleText(skinModel.toastBgColor);
                    style.setSubtitle(skinModel.toastTextColor);
                }
            }
            Context ctx = TimerbizApplication.getInstance().getApplicationContext();
            QkTimerView timerView = new QkTimerView(ctx);
            boolean abStyle = TimerStateManager.getInstance().isAbStyle();
            // The cached passed time and reward seed the gold egg progress, so the new view starts
            // from the last stored values.
            int passedTime = TimerStateManager.getInstance().getPassedTimeCache();
            int reward = TimerStateManager.getInstance().getRewardCache();
            timerView.setRedBagBoomEnable(abStyle);
            // Height is fixed at 90 dp, while the width from buildLayoutParams is kept.
            style.setHeight(ScreenUtil.dp2px(90));
            timerView.updateGoldEggProgress(passedTime, reward);

            // Loading images are applied in order, and each later one overrides the earlier: the
            // payload's timer_loading_image, then the immersive file for type 6 when its switch is
            // on, then the same file when the payload's immersive flag is true.
            if (timerItem.getPayload() != null) {
                String loadingImage = timerItem.getPayload().optString("timer_loading_image");
                if (!TextUtils.isEmpty(loadingImage)) {
                    timerView.setTimerLoadingImage(loadingImage);
                }
            }

            //添加loading图片设置
            if (timerController.getTimerType() == 6) {
                if (FeatureSwitch.isChenjinshiEnabled()) {
                    timerView.setTimerLoadingImage("https://cdn.example/json/loading_immersive.zip");
                }
            }

            if (timerItem.getPayload() != null
                    && timerItem.getPayload().optBoolean("immersive")) {
                timerView.setTimerLoadingImage("https://cdn.example/json/loading_immersive.zip");
            }
            // Called only after every loading image setter has run.
            timerView.loadAnimations();

            TimerConfigBuilder configBuilder =
                    TimerConfigBuilder.forContainer(timerItem.getContainer())
                            .setTimerView(timerView);

            // curTask.time is multiplied by 1000, so a time of 30 gives a duration of 30000, and
            // passedTime is passed as the interval unchanged; with no current task, none of the
            // three is set.
            if (taskModel.curTask != null) {
                configBuilder.setDuration((long) (taskModel.curTask.time * 1000))
                        .setInterval(taskModel.passedTime)
                        .setType(taskModel.curTask.node);
            }

            configBuilder.setContext(ctx)
                    .setViewStyle(style)
                    .setObserver(timerController);

            // The module observes the new controller it attaches.
            timerController.attachView(TimerController.create(configBuilder));
        }
        return false;
    }
}
