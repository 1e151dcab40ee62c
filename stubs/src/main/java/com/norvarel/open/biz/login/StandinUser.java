// Stand-in for the login SDK (com.norvarel.open.biz.login): the test users of the stand-in (not an SDK
// class): member 1001, and member 1002, whom a sign-in registers when stubs/server-data/login.properties
// says register=true. The stand-in server knows the same user ids and tokens.
package com.norvarel.open.biz.login;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.ILoginUiBridge;
import com.norvarel.open.qbase.account.UserInfoManager;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public final class StandinUser {

    public static final String MEMBER_ID = "1001";
    public static final String TOKEN = "standin-token-1001";
    public static final String NICKNAME = "Test user 1001";

    /** The user as the login server returns it (JSON). */
    public static final String JSON = "{\"memberId\":\"" + MEMBER_ID + "\",\"token\":\"" + TOKEN
            + "\",\"nickname\":\"" + NICKNAME + "\"}";

    /** The new member a sign-in registers when the setting asks for it. */
    static final String NEW_TOKEN = "standin-token-1002";
    static final String NEW_JSON = "{\"memberId\":\"1002\",\"token\":\"" + NEW_TOKEN
            + "\",\"nickname\":\"New member 1002\"}";

    private StandinUser() {
    }

    /**
     * Whether a sign-in registers the new member: register=true in stubs/server-data/login.properties
     * (read at each sign-in), unless -Dstandin.register says otherwise.
     */
    static boolean registers() {
        Properties settings = new Properties();
        try (Reader in = new FileReader("stubs/server-data/login.properties")) {
            settings.load(in);
        } catch (IOException e) {
            // no settings file: member 1001 signs in
        }
        return Boolean.parseBoolean(System.getProperty("standin.register", settings.getProperty("register")));
    }

    /** The user as the login SDK hands it to the app. */
    public static UserModel user() {
        return new Gson().fromJson(JSON, UserModel.class);
    }

    /**
     * Signs the test user in (or registers the new member) as the SDK does after its sign-in screen:
     * the host's bridge stores the user and finishes the login (given the sign-in screen, the bridge
     * closes it).
     */
    public static void signIn(Context host) {
        if (!UserInfoManager.isInitialized()) {
            UserInfoManager.init(host.getApplicationContext());
        }
        UserModel user = user();
        if (registers()) {
            JsonObject json = new Gson().fromJson(NEW_JSON, JsonObject.class);
            json.addProperty("register", true);
            user = new Gson().fromJson(json, UserModel.class);
        }
        ILoginUiBridge bridge = ServiceLocator.getService(ILoginUiBridge.class);
        bridge.updateUser(host, user);
        bridge.onLoginSuccess(host, null, null);
    }

    /** The user the login server knows by this token (the test user or the new member), or null. */
    public static UserModel userOf(String token) {
        if (TOKEN.equals(token)) {
            return user();
        }
        return NEW_TOKEN.equals(token) ? new Gson().fromJson(NEW_JSON, UserModel.class) : null;
    }

    /** The login server's answer for a stored token: only the test users' tokens are known there. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void answerToken(String token, LoginCallback callback) {
        if (callback == null) {
            return;
        }
        UserModel user = userOf(token);
        if (user != null) {
            callback.onSuccess(new ApiResult<UserModel>(0, "ok", user));
        } else {
            callback.onFailure(new LoginApiException(LoginApi.CODE_TOKEN_INVALID, "token invalid"));
        }
        callback.onComplete();
        callback.onFinish();
    }
}
