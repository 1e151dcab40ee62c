/*
 * Process-wide singleton, created lazily by the holder-class idiom, that broadcasts a login or
 * logout event to the listeners kept in mObservers. Registration and removal go through the
 * AbstractObservable base class.
 */
package com.norvarel.qkbase.login;

import android.support.annotation.Keep;

import com.norvarel.qkbase.base.AbstractObservable;

@Keep
public class LoginStatusObservable extends AbstractObservable<LoginStatusObservable.LoginStatusListener
        > {

    private LoginStatusObservable() {

    }

    public static LoginStatusObservable getInstance() {
        return InstanceHolder.instance;
    }

    public void onLoginOrLogoutEvent(LoginOrLogoutEvent loginOrLogoutEvent) {
        // Listeners are called one after another on the caller's thread.
        for (LoginStatusListener l : mObservers.values()) {
            l.onLoginOrLogout(loginOrLogoutEvent);
        }
    }

    public interface LoginStatusListener {
        void onLoginOrLogout(LoginOrLogoutEvent event);
    }

    private static class InstanceHolder {
        private static LoginStatusObservable instance = new LoginStatusObservable();
    }
}
