/*
 * Builds a TimerBannerTipsView from a banner config and attaches it to a timer module, either at
 * once or after a delay on the module's handler, reporting a show event when it attaches. Clicking
 * the banner routes either to the task center or to a web page with the config's URL. Only the web
 * route reports a click.
 */
package com.zenlarex.cydarex.timerbiz.module.d.banner;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.router.Router;
import com.norvarel.cydarex.timercore.R;
import com.zenlarex.cydarex.timerbiz.app.TimerbizApplication;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerBannerModel;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.statis.EventReporter;
import com.zenlarex.cydarex.timerbiz.widgets.TimerBannerTipsView;

/**
 * 计时器Banner管理器
 */
public class TimerBannerController {

    /**
     * 展示Banner（不延迟）
     */
    public void show(@NonNull QkTimerModule module, ReadTimerBannerModel config) {
        showWithDelay(module, config, 0);
    }

    /**
     * 展示Banner（可自定义延迟）
     *
     * @param module 计时器模块
     * @param config Banner配置数据
     * @param delayMs 延迟时间（毫秒）
     */
    public void showWithDelay(@NonNull QkTimerModule module, ReadTimerBannerModel config, long delayMs) {
        // Each guard returns silently. Tips switched off, a missing module or activity, or a
        // config without a title all mean that no view is created.
        if (TimerStateManager.getInstance().isNoTips()) {
            return;
        }
        if (module == null || module.getActivity() == null) {
            return;
        }

        if (config == null || TextUtils.isEmpty(config.title)) {
            return;
        }

        // 创建Banner视图
        Context context = TimerbizApplication.getInstance().getApplicationContext();
        // The view is built on the application context, not on the module's activity.
        TimerBannerTipsView bannerView = new TimerBannerTipsView(context);
        bannerView.setBannerModel(config);

        // 新版金币系统下，跳转到任务中心的banner按钮为黄色
        if (TimerStateManager.getInstance().isNewCoinSystem() && config.jumpNative == 1) {
            // This is the same condition openBannerTarget uses to pick the task center, so a
            // yellow button always marks a task-center banner.
            bannerView.setJumpButtonColor(context.getResources().getColor(R.ResColor.yellow_coin));
        }

        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBannerTarget(config);
            }
        });

        // 获取计时器并附加Banner
        if (module.getTimer() == null) {
            // The timer is checked only after the view is built, so a module without a timer
            // discards the finished view.
            return;
        }

        // A delay of zero or less attaches right away on the caller's thread. show passes 0 to
        // take this path.
        if (delayMs <= 0) {
            module.attachView(bannerView);
            reportBannerShown(config);
            return;
        }

        if (module.getHandler() == null) {
            return;
        }

        // A delayed banner is attached through attachBanner when the handler runs it, so the show
        // event is reported at attach time, not at call time.
        module.getHandler().postDelayed(() -> {
            attachBanner(module, bannerView, config);
        }, delayMs);
    }

    /**
     * 附加Banner到计时器
     */
    private void attachBanner(QkTimerModule module, TimerBannerTipsView bannerView, ReadTimerBannerModel config) {
        module.attachView(bannerView);
        reportBannerShown(config);
    }

    /**
     * 上报Banner展示埋点
     */
    private void reportBannerShown(ReadTimerBannerModel config) {
        // Exceptions from building or sending the event are printed and swallowed, so they never
        // reach the caller.
        try {
            JsonObject extend = new JsonObject();
            extend.addProperty("item_type", config.itemType);
            EventReporter.trackShowSelection(
                    8024,
                    631,
                    "",
                    extend.toString()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理Banner点击跳转
     */
    private void openBannerTarget(ReadTimerBannerModel config) {
        // A URL is required even for the task-center route, which does not use it.
        if (config == null || TextUtils.isEmpty(config.url)) {
            return;
        }

        Application app = App.get();
        if (app == null) {
            return;
        }

        // 新版金币系统下，跳转任务中心
        if (TimerStateManager.getInstance().isNewCoinSystem() && config.jumpNative == 1) {
            // This route sends no click event; only the web branch below reports one.
            Router.build("qkan://app/taskcenter").go(App.get());
        } else {
            // WebView跳转
            Bundle params = new Bundle();
            params.putString("field_url", config.url);
            Router.build("qkan://app/web").with(params).go(app);

            // 上报点击埋点
            try {
                JsonObject extend = new JsonObject();
                extend.addProperty("item_type", config.itemType);
                EventReporter.trackClick(
                        8024,
                        631,
                        null,
                        extend.toString()
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
