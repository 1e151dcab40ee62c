package com.norvarel.cydarex.login.bridge;

import android.app.Activity;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

/**
 * 登录桥接器
 */
@QKServiceInterfaceDeclare
@SdkClass
public abstract class LoginBridge {

    /**
     * @param onlyMobile 是否只绑定手机号
     */
    public abstract void startLogin(Activity activity, boolean onlyMobile, String from);
}
