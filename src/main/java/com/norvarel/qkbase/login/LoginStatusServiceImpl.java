/*
 * Singleton service implementation that forwards each listener registration and removal to the
 * shared LoginStatusObservable. Listeners added here therefore receive every event later passed to
 * onLoginOrLogoutEvent.
 */
package com.norvarel.qkbase.login;

import com.norvarel.framework.core.service.QkServiceDeclare;

@QkServiceDeclare(api = LoginStatusService.class, singleton = true)
public class LoginStatusServiceImpl implements LoginStatusService {

    @Override
    public void unregisterObserver2(LoginStatusObservable.LoginStatusListener listener) {
        LoginStatusObservable.getInstance().unregisterObserver(listener);
    }

    @Override
    public void registerObserver2(LoginStatusObservable.LoginStatusListener listener) {
        LoginStatusObservable.getInstance().registerObserver(listener);

    }
}
