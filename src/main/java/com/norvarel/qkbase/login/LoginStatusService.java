/*
 * Service API for adding and removing login-status listeners, which the shown implementation
 * stores in the LoginStatusObservable singleton.
 */
package com.norvarel.qkbase.login;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare
@SdkClass
public interface LoginStatusService {

    void registerObserver2(LoginStatusObservable.LoginStatusListener listener);

    void unregisterObserver2(LoginStatusObservable.LoginStatusListener listener);

}
