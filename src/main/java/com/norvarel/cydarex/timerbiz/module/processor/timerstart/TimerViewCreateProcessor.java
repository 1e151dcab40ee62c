/*
 * Start step that builds and binds the TimerController the first time a timer starts for a
 * repository. It needs a task model for the item type, an application context and a container, and
 * returns true to stop further start steps when any of them is missing. Otherwise it creates a
 * QkTimerView, applies the skin, lucky-egg progress and loading image choices, then sets duration,
 * interval and type from the current task, binds the new controller and returns false.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timerstart;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.timerbiz.app.TimerbizApplication;
import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.norvarel.cydarex.timerbiz.model.local_.ReadTimerNativeTaskModel;
import com.zenlarex.cydarex.timerbiz.model.remote.TimerSkinModel;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.module.manager.TimerLayoutHelper;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timerbiz.utils.FeatureSwitch;
import com.norvarel.cydarex.timerbiz.widgets.QkTimerView;
import com.norvarel.cydarex.timercore.TimerController;
import com.norvarel.cydarex.timercore.config.TimerConfigBuilder;
import com.norvarel.cydarex.timercore.config.TimerViewStyle;

public class TimerViewCreateProcessor implements TimerStartProcessor {

    @Override
    public boolean process(@NonNull TimerRepository repository, @NonNull TimerItem timerItem) {
        ReadTimerNativeTaskModel model = TimerStateManager.getInstance().getTaskModel(timerItem.getType());
        if (model == null || TimerbizApplication.getInstance().getApplicationContext() == null ||
                timerItem.getContainer() == null) {
            return true;
        }
        // An already bound controller is kept, so repeated starts do not rebuild the view.
        if (repository.hasTimerController()) {
            return false;
        }
        // 初始化 TimerController
        TimerViewStyle style = TimerLayoutHelper.buildLayoutConfig(
                timerItem.getContainer(), repository.getTimerType(), timerItem == null ? null : timerItem.getLabel());
        FeaturesItemModel feature = ServiceLocator.getService(SwitchQuery.class).getFeature("timer_change_skin_switch");
        // Skin colors are applied only when the feature's enable value is exactly 1 and a skin
        // model exists.
        if (feature != null && feature.enable == 1) {
            final TimerSkinModel skinModel = TimerStateManager.getInstance().getSkin();
            if (skinModel != null) {
                style.setTitleText(skinModel.toastBgColor);
                style.setSubtitle(skinModel.toastTextColor);
            }
        }
        final Context context = TimerbizApplication.getInstance().getApplicationContext();
        final QkTimerView timerView = new QkTimerView(context);
        boolean abStyle = TimerStateManager.getInstance().isAbStyle();
        final int progress = TimerStateManager.getInstance().getLuckyEggValue();
        final int maxProgress = TimerStateManager.getInstance().getLuckyEggCount();
        timerView.setRedBagBoomEnable(abStyle);
        style.setHeight(ScreenUtil.dp2px(90.0F));
        timerView.updateProgress(progress, maxProgress);
        // The loading image choices run in order and each later one overrides the earlier: first
        // the payload URL, then the immersive image for type 6 with its switch on, or when the
        // payload sets immersive to true.
        if (timerItem.getPayload() != null) {
            String url = timerItem.getPayload().optString("timer_loading_image");
            if (!TextUtils.isEmpty(url)) {
                timerView.setTimerLoadingImage(url);
            }
        }
        // 沉浸式时修改loading动画
        if (repository.getTimerType() == 6 && FeatureSwitch.isChenjinshiEnabled()) {
            timerView.setTimerLoadingImage("https://cdn.example/json/loading_immersive.zip");
        }
        if (timerItem.getPayload() != null && timerItem.getPayload().optBoolean("immersive")) {
            timerView.setTimerLoadingImage("https://cdn.example/json/loading_immersive.zip");
        }
        // Animations load after the final loading image has been chosen.
        timerView.loadAnimations();

        final TimerConfigBuilder configBuilder = TimerConfigBuilder.forContainer(timerItem.getContainer())
                .setTimerView(timerView);
        // Duration is the task time times 1000, so a time of 30 gives 30000, while passedTime is
        // passed as the interval.
        configBuilder.setDuration(model.curTask.time * 1000).setInterval(model.passedTime)
                .setType(model.curTask.node);
        // The repository observes the controller that it then binds.
        configBuilder.setContext(context).setViewStyle(style)
                .setObserver(repository);
        TimerController timerController = TimerController.create(configBuilder);
        repository.bindTimerController(timerController);
        return false;
    }
}
