/*
 * Service contract for opening a content detail page directly from a JSON command, plus a hook
 * that takes a Bundle and a callback whose result is a time string.
 */
package com.zenlarex.cydarex.content.service;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare()
@Keep
@SdkClass
public interface IContentTaskProviderService {

    void setContentDetailClickListener(Bundle bundle, IActionCallBack callBack);

    /**
     * 直接进入内容详情界面
     */
    void jumpContentDetail(String json);

    @Keep
    @SdkClass
    interface IActionCallBack{
        void onActionResult(String time);
    }
}
