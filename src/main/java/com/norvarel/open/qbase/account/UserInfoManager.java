/*
 * Holds the logged-in user and its token in static fields, backed by an MMKV store, so any caller
 * can read them without passing state around. init loads the token and the user JSON once,
 * decrypting the JSON when the stored flag says it was encrypted. The getters call init lazily
 * with the application context if it has not run yet. saveUserInfo and clearUserInfo update memory
 * and the store together, and both do nothing until init has set the context.
 */
package com.norvarel.open.qbase.account;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.security.CryptoUtils;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.open.biz.account.UserModel;
import com.tencent.mmkv.MMKV;

public class UserInfoManager {

    /**
     * Volatile so that the unsynchronized isInitialized check sees the write made at the end of
     * the synchronized init.
     */
    private volatile static boolean initialized = false;
    private static UserModel currentUser;
    private static String token;
    private static Context appContext;

    public synchronized static void init(Context context){
        if(isInitialized()){
            return;
        }
        appContext = context;
        final MMKV mmkv = getPrefs();
        token = mmkv.decodeString("user_token","");
        String userInfoJson = mmkv.decodeString("user_info", "");
        // This flag is written by saveUserInfo and decides whether the stored JSON is decrypted
        // before parsing; when the flag is absent it defaults to false and the JSON is parsed as
        // is.
        final boolean isSafe = mmkv.decodeBool("info_safe_encrypt", false);
        if (isSafe) {
            userInfoJson = CryptoUtils.decrypt("YOUR_16_BYTE_KEY", userInfoJson);
        }
        currentUser = JSONUtils.fromJson(userInfoJson,UserModel.class);
        initialized = true;
    }

    private static MMKV getPrefs() {
        return MMKV.mmkvWithID("sparkspark_userinfo");
    }

    public static boolean isInitialized(){
        return initialized;
    }

    public static boolean isLoggedIn(){
        // A user object alone is not enough: it also needs a non-empty token to count as logged
        // in.
        return currentUser != null && !TextUtils.isEmpty(currentUser.getToken());
    }

    public static UserModel getUserInfo(){
        if (!isInitialized()) {
            init(App.get());
        }
        // Callers never get null here; a missing or token-less user yields UserModel.EMPTY.
        return isLoggedIn() ? currentUser:UserModel.EMPTY;
    }

    public static void saveUserInfo(UserModel user){
        if (appContext == null) {
            return;
        }
        if(user == null){
            currentUser = null;
            token ="";
            final MMKV mmkv = getPrefs();
            mmkv.encode("user_token", token);
            mmkv.encode("user_info", "");
            return;
        }
        currentUser = user;
        // A user without a token keeps the previously stored token instead of overwriting it with
        // an empty one.
        if (!TextUtils.isEmpty(user.getToken())) {
            token = user.getToken();
            getPrefs().encode("user_token",token);
        }
        final boolean isSafe = true;
        String userInfoJson = JSONUtils.toJson(currentUser);
        if (isSafe) {
            userInfoJson = CryptoUtils.encrypt("YOUR_16_BYTE_KEY", userInfoJson);
        }
        final MMKV mmkv = getPrefs();
        mmkv.encode("user_info", userInfoJson);
        mmkv.encode("info_safe_encrypt", isSafe);
    }

    public static void clearUserInfo(){
        if (appContext == null) {
            return;
        }
        currentUser = null;
        token = "";
        final MMKV mmkv = getPrefs();
        mmkv.encode("user_token", "");
        mmkv.encode("user_info", "");
    }

    public static String getToken(){
        if (!isInitialized()) {
            init(App.get());
        }
        // The cached token wins; the user's own token is used only when the cached one is empty.
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        if (appContext == null) {
            return "";
        }
        if (currentUser == null) {
            return "";
        }
        if (TextUtils.isEmpty(currentUser.getToken())) {
            return "";
        }
        return currentUser.getToken();
    }

    public static String getMemberId(){
        if (!isInitialized()) {
            init(App.get());
        }
        if (appContext == null) {
            return "";
        }
        if (currentUser == null) {
            return "";
        }
        if (TextUtils.isEmpty(currentUser.getMemberId())) {
            return "";
        }
        return currentUser.getMemberId();
    }
}
