package com.norvarel.cydarex.taskcenter.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@SdkClass
@Keep
@QKServiceInterfaceDeclare
public interface ITaskCenterService {

    /**
     * Marker interface with no methods; any implementation can be passed to showCoinsDialog as its
     * callback.
     */
    interface CoinsDialogCallback {

    }

    /**
     * 弹出奖励的金币的弹框
     *
     * @param activity            上下文
     * @param title               奖励弹窗的标题
     * @param subTitle            奖励弹窗的子标题
     * @param coins               奖励弹窗的奖励金币数目
     * @param coinsDialogCallback 弹窗回调
     */
    void showCoinsDialog(Activity activity,
                         String title, String subTitle,
                         int coins, CoinsDialogCallback coinsDialogCallback);

    /**
     * 跳转到任务的指定页面
     *
     * @param context        上下文信息
     * @param taskId         任务id
     * @param pageName       页面名称
     * @param reportFromWhat 上报的from
     */
    void jumpToTaskSpecifiedPage(Context context,
                                 int taskId,
                                 String pageName, String reportFromWhat);


    /**
     * 跳转到任务的CPC页面
     *
     * @param context  上下文信息
     * @param taskId   任务id
     * @param pageName 页面名称
     */
    void jumpToTaskCPCPage(Context context,
                           int taskId, String pageName);

    /**
     * 展示引导
     */
    void showGuide(int type);

    /**
     * Generic event hook: eventId selects the event, and ext carries any extra data as a string.
     */
    void commonEvent(int eventId, String ext);

    /**
     * 提交签到任务
     */
    void postTaskSignEvent();
}
