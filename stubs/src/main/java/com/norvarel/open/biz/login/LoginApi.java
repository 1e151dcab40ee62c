// Stand-in for the login SDK (com.norvarel.open.biz.login): login-server calls. Answers come on the
// main Looper. There is no WeChat on this device, so binding WeChat fails as the SDK reports it.
package com.norvarel.open.biz.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.qbase.account.LoginEvent;
import com.norvarel.open.qbase.account.UserInfoManager;

import org.greenrobot.eventbus.EventBus;

public class LoginApi {

    public static final int CODE_WX_NOT_INSTALLED = -2001;
    /** No carrier one-key login on this device. */
    public static final int CODE_FAST_LOGIN_UNAVAILABLE = -2002;
    /** Code the login server gives a token it does not know. */
    public static final int CODE_TOKEN_INVALID = -126;

    private static final LoginApi INSTANCE = new LoginApi();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context appContext;

    public static LoginApi getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public void bindWechat(Activity activity, String token, final LoginCallback<ApiResult> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                callback.onFailure(new LoginApiException(CODE_WX_NOT_INSTALLED, "WeChat is not installed"));
                callback.onComplete();
                callback.onFinish();
            }
        });
    }

    /** Signs in without a screen: the stand-in signs in the test user, stores it and posts LoginEvent(1). */
    public void silentLogin(Context context, final LoginCallback<ApiResult<UserModel>> callback) {
        final Context app = context.getApplicationContext();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!UserInfoManager.isInitialized()) {
                    UserInfoManager.init(app);
                }
                UserModel user = StandinUser.user();
                UserInfoManager.saveUserInfo(user);
                EventBus.getDefault().post(new LoginEvent(1));
                if (callback != null) {
                    callback.onSuccess(new ApiResult<UserModel>(0, "ok", user));
                    callback.onComplete();
                    callback.onFinish();
                }
            }
        });
    }

    /** The user the login server holds for a token; only the test user's token is known there. */
    public void getUserInfo(Context context, final String token, final LoginCallback<ApiResult<UserModel>> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                StandinUser.answerToken(token, callback);
            }
        });
    }

    /** Prepares carrier one-key login; there is no carrier here, so nothing is prepared. */
    public void initFastLogin(Context context) {
        init(context);
    }

    /** Carrier one-key login; it is unavailable on this device, so the call fails as the SDK reports it. */
    public void fastLogin(Context context, final LoginCallback<ApiResult<UserModel>> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                callback.onFailure(new LoginApiException(CODE_FAST_LOGIN_UNAVAILABLE, "fast login unavailable"));
                callback.onComplete();
                callback.onFinish();
            }
        });
    }

    /** Drops the answers still pending (the calling screen is going away). */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
