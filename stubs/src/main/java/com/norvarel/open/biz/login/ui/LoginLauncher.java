// Stand-in for the login SDK (com.norvarel.open.biz.login): opens sign-in. toLogin opens the sign-in
// screen (JFLoginActivity), which signs in the test user (StandinUser) and closes, so the screen that
// asked resumes as after a real sign-in.
package com.norvarel.open.biz.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.StandinUser;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.base.LoginParams;
import com.norvarel.open.qbase.account.LoginEvent;
import com.norvarel.open.qbase.account.UserInfoManager;

import org.greenrobot.eventbus.EventBus;

public class LoginLauncher {

    private static final LoginLauncher INSTANCE = new LoginLauncher();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static LoginLauncher getInstance() {
        return INSTANCE;
    }

    public void toLogin(Context context) {
        toLogin(context, new LoginParams());
    }

    public void toLogin(Context context, LoginParams params) {
        Intent intent = new Intent(context, JFLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void login(Context context, LoginParams params) {
        toLogin(context, params);
    }

    /** Checks a stored token with the login server; only the test users' tokens are known there. */
    public static void loginWithToken(Context context, final String token, final LoginCallback<ApiResult> callback) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                StandinUser.answerToken(token, callback);
            }
        });
    }

    /** The SDK's account page; the stand-in has none, so nothing opens. */
    public static void openAccountPage(Activity activity) {
    }

    /** Signs in with a stored token: a token the login server knows signs that user in again. */
    public static void loginByToken(Context context, final String token) {
        final Context app = context.getApplicationContext();
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                UserModel user = StandinUser.userOf(token);
                if (user == null) {
                    return;
                }
                if (!UserInfoManager.isInitialized()) {
                    UserInfoManager.init(app);
                }
                UserInfoManager.saveUserInfo(user);
                EventBus.getDefault().post(new LoginEvent(1));
            }
        });
    }

    /** The SDK's bind-phone page; the stand-in has none, so nothing opens. */
    public static void toBindPhone(Context context) {
    }

    /** The bind-phone page for a result; the stand-in has none, so nothing opens and no result comes. */
    public static void toBindPhone(Activity activity, int requestCode) {
    }

    /** The change-phone page (bound tells whether a phone is bound); the stand-in has none. */
    public static void toChangePhone(Context context, boolean bound) {
    }

    /** The real-name check page; the stand-in has none, so nothing opens. */
    public static void toRealNameAuth(Context context) {
    }
}
