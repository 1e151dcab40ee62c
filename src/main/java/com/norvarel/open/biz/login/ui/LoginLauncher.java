package com.norvarel.open.biz.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.framework.router.Router;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.base.LoginParams;
import com.norvarel.open.qbase.account.UserInfoManager;

/**
 * Opens the login screens of the login SDK (route qkan://app/account_login).
 */
public class LoginLauncher {
    public static final String LOGIN_ROUTE = "qkan://app/account_login";
    private static final LoginLauncher INSTANCE = new LoginLauncher();

    public static LoginLauncher getInstance() {
        return INSTANCE;
    }

    public void toLogin(Context context) {
        toLogin(context, new LoginParams());
    }

    public void toLogin(Context context, LoginParams params) {
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle(params == null ? new Bundle() : params.extras);
        if (params != null && params.from != null) {
            bundle.putString("from", params.from);
        }
        Router.build(LOGIN_ROUTE)
                .with(bundle)
                .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK)
                .go(context);
    }

    public void login(Context context, LoginParams params) {
        toLogin(context, params);
    }

    /** Confirms the stored login for this token; fails when it is not the signed-in user's. */
    public static void loginWithToken(Context context, String token, LoginCallback<ApiResult> callback) {
        if (callback == null) {
            return;
        }
        UserModel user = UserInfoManager.getUserInfo();
        if (!TextUtils.isEmpty(token) && UserInfoManager.isLoggedIn() && token.equals(user.getToken())) {
            callback.onSuccess(new ApiResult<>(0, "", user));
        } else {
            callback.onFailed(new LoginApiException(-2, "登录已失效"));
        }
        callback.onComplete();
    }

    /** The account page; someone not signed in is sent to login first. */
    public static void openAccountPage(Activity activity) {
        if (!UserInfoManager.isLoggedIn()) {
            getInstance().toLogin(activity);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("page", "account");
        Router.build(LOGIN_ROUTE).with(bundle).go(activity);
    }
}
