/*
 * Reads the signed-in user's token and member id from the account service and derives the login
 * state from the token. A null context, a missing user or a null token all produce an empty string
 * instead of null.
 */
package com.zenlarex.cydarex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.lib.account.model.UserModel;

public class UserAccountUtils {

    /**
     * 获得用户token
     */
    public static String getToken(Context context) {
        if (context == null) {
            return "";
        }
        // The user is looked up afresh on each call; nothing is cached here.
        UserModel userModel = UserManager.getAccountService().getUser(context);
        if (userModel == null) {
            return "";
        }
        String token = userModel.getToken();
        if (token == null) {
            return "";
        }

        return token;
    }

    /**
     * 获得用户uid
     */
    public static String getMemberId(Context context) {
        if (context == null) {
            return "";
        }
        UserModel userModel = UserManager.getAccountService().getUser(context);
        if (userModel == null) {
            return "";
        }
        // The member id is returned as the model gives it, with no null substitution unlike the
        // token.
        return userModel.getMemberId();
    }

    public static int getDefaultLimit() {
        return 10000000;
    }

    /**
     * Logged in means only that the token is non-empty; the token is not checked for validity
     * here.
     */
    public static boolean isLoggedIn(Context context) {
        String token = getToken(context);
        if (!TextUtils.isEmpty(token)) {
            return true;
        }
        return false;
    }
}
