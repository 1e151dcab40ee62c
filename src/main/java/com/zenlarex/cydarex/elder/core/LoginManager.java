/*
 * Process-wide entry point for login actions: it opens the login and account screens, logs in
 * again with a stored token, calls bindWechat with the current token, and logs out by clearing
 * user info from both user stores. It also carries loginState, a LiveData that BaseElderActivity
 * watches and resets. It also holds lists of login and logout listeners that must be added,
 * removed and notified on the main thread.
 */
package com.zenlarex.cydarex.elder.core;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.LoginLauncher;
import com.norvarel.open.biz.login.ui.base.LoginParams;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.cydarex.lib.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供统一的登录登出api
 * 提供登录状态的通知机制
 */
public class LoginManager {

    private static volatile LoginManager instance;

    /**
     * Observed by each active BaseElderActivity: setting it to true makes that activity open login
     * and then reset the value to false.
     */
    public final MutableLiveData<Boolean> loginState = new MutableLiveData<>();

    private final Context appContext;
    private List<LoginListener> loginListeners;
    private List<LogoutListener> logoutListeners;

    /**
     * LoginApi is initialised with the context passed in, which may be an Activity, while
     * appContext keeps the application context.
     */
    private LoginManager(Context context) {
        this.appContext = context.getApplicationContext();

        LoginApi.getInstance().init(context);

    }

    /**
     * Only the first caller's context is used; later calls return the existing instance.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager(context);
                }
            }
        }
        return instance;
    }

    public void login(Activity activity) {
        LoginParams loginParams = new LoginParams();
        LoginLauncher.getInstance().toLogin(activity, loginParams);
    }

    /**
     * With no stored token nothing happens, and the callback is never called.
     */
    public void loginWithToken(LoginCallback<ApiResult> callback) {
        String token = UserInfoManager.getToken();
        if(!TextUtils.isEmpty(token)){
            LoginLauncher.loginWithToken(appContext, token, callback);
        }
    }

    /**
     * Each outcome shows a toast on the given activity; for a LoginApiException, the server
     * message replaces the default failure text when it is present.
     */
    public void bindWechat(Activity activity) {
        LoginApi.getInstance().bindWechat(activity, UserInfoManager.getToken(), new LoginCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult generalResponse) {
                Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
                Log.d("bind_wechat", "onSuccess() called with: generalResponse = [" + generalResponse + "]");
            }

            @Override
            public void onFailure(Throwable e) {
                String message = "绑定失败";
                if (e instanceof LoginApiException) {
                    message =  !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : message;
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, "用户取消", Toast.LENGTH_SHORT).show();

            }
        });

    }

    public void openAccountPage(Activity activity) {
        LoginLauncher.openAccountPage(activity);
    }

    /**
     * User info is cleared from both stores before listeners run, so they already see the
     * logged-out state. Main thread only.
     */
    public void logout() {
        UserInfoManager.clearUserInfo();
        UserManager.getInstance().setUser(appContext, null);

        notifyLogoutListeners();
    }

    public void dispatchLoginState(boolean loggedIn) {
        // loginState is set to false whatever loggedIn is, then login listeners get an event
        // carrying loggedIn; setValue also requires the main thread.
        loginState.setValue(false);
        notifyLoginListeners(new LoginStateEvent(loggedIn));
    }

    public boolean isLoggedIn() {
        return UserInfoManager.isLoggedIn();
    }

    /**
     * 添加登录状态改变监听器. 在不需要的时候,务必调用remove.
     */
    public void addLoginListener(LoginListener listener) {
        checkMainThread();
        // The list is created on first add, and duplicates are ignored, so each listener is
        // notified once per event.
        if (loginListeners == null) {
            loginListeners = new ArrayList<>();
        }
        if (loginListeners.contains(listener)) {
            return;
        }
        loginListeners.add(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        checkMainThread();
        if (loginListeners == null) {
            return;
        }
        loginListeners.remove(listener);
    }

    private void notifyLoginListeners(LoginStateEvent event) {
        checkMainThread();
        if (loginListeners == null) {
            return;
        }
        // Backward iteration lets a listener remove itself during its callback without skipping
        // the others; with A, B and C, if C removes itself at index 2, index 1 still reaches B
        // next.
        for (int i = loginListeners.size() - 1; i >= 0; i--) {
            loginListeners.get(i).onLoginStateChanged(event);
        }
    }

    private void notifyLogoutListeners() {
        // The main-thread check runs before the null test, so logout throws off the main thread
        // even when no logout listener exists.
        checkMainThread();
        if (logoutListeners == null) {
            return;
        }
        for (int i = logoutListeners.size() - 1; i >= 0; i--) {
            logoutListeners.get(i).onLogout();
        }
    }

    private static void checkMainThread() {
        // Throws IllegalStateException whenever the caller is not on the main looper's thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("cannot call this form a no-ui thread");
        }
    }

    public interface LoginListener {
        void onLoginStateChanged(LoginStateEvent event);
    }

    public interface LogoutListener {
        void onLogout();
    }

    public static class LoginStateEvent {

        private boolean loggedIn;

        public LoginStateEvent(boolean loggedIn) {
            this.loggedIn = loggedIn;
        }

        public boolean isLoggedIn() {
            return loggedIn;
        }
    }
}
