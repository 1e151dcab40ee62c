/*
 * Wraps the presenter contract for task tips. A presenter shows a tip from TaskTipsViewData,
 * reacts to tab checks, task center entry and destruction, hides tips, and keeps the last clicked
 * tip type.
 */
package com.norvarel.cydarex.taskcenter.sdk.service;

import android.content.Context;
import android.support.annotation.Keep;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.cydarex.taskcenter.sdk.model.TaskTipsViewData;

@SdkClass
@Keep
@QKServiceInterfaceDeclare
public interface ITaskTipsContract {

    @SdkClass
    @Keep
    @QKServiceInterfaceDeclare
    public interface ITaskTipsPresenter {

        public	void showTipsView(Context context, TaskTipsViewData taskTipsViewData);

         void onTabChecked(Context context, int tab);

         void onTaskCenterEnter(Context context);

         void onDestroy(Context context);

         /**
          * Paired with setLastClickTipsType, so an implementation must hold this value as state
          * between calls.
          */
         int getLastClickTipsType();

         void setLastClickTipsType(int tipsType);

        /**
         * 隐藏任务栏提示和浮标
         * @param isLight true-- 首页轻量版，false--首页重量版
         */
         void dismissTipsView(Context context, boolean isLight);
    }
}
