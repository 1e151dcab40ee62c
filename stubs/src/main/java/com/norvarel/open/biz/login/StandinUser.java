// Stand-in for the login SDK (com.norvarel.open.biz.login): the fixed test user of the stand-in
// (not an SDK class). The stand-in server knows the same user id and token.
package com.norvarel.open.biz.login;

import android.content.Context;

import com.google.gson.Gson;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.ILoginUiBridge;
import com.norvarel.open.qbase.account.UserInfoManager;

public final class StandinUser {

    public static final String MEMBER_ID = "1001";
    public static final String TOKEN = "standin-token-1001";
    public static final String NICKNAME = "Test user 1001";

    /** The user as the login server returns it (JSON). */
    public static final String JSON = "{\"memberId\":\"" + MEMBER_ID + "\",\"token\":\"" + TOKEN
            + "\",\"nickname\":\"" + NICKNAME + "\"}";

    private StandinUser() {
    }

    /** The user as the login SDK hands it to the app. */
    public static UserModel user() {
        return new Gson().fromJson(JSON, UserModel.class);
    }

    /**
     * Signs the test user in as the SDK does after its sign-in screen: the host's bridge stores the
     * user and finishes the login (given the sign-in screen, the bridge closes it).
     */
    public static void signIn(Context host) {
        if (!UserInfoManager.isInitialized()) {
            UserInfoManager.init(host.getApplicationContext());
        }
        ILoginUiBridge bridge = ServiceLocator.getService(ILoginUiBridge.class);
        bridge.updateUser(host, user());
        bridge.onLoginSuccess(host, null, null);
    }

    /** The login server's answer for a stored token: only the test user's token is known there. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void answerToken(String token, LoginCallback callback) {
        if (callback == null) {
            return;
        }
        if (TOKEN.equals(token)) {
            callback.onSuccess(new ApiResult<UserModel>(0, "ok", user()));
        } else {
            callback.onFailure(new LoginApiException(LoginApi.CODE_TOKEN_INVALID, "token invalid"));
        }
        callback.onComplete();
        callback.onFinish();
    }
}
