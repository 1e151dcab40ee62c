/*
 * Reads the signed-in user's token and member id from UserManager for a context, and turns a null
 * context or a missing user into an empty string. isLoggedIn builds on getToken.
 */
package com.norvarel.cydarex.timerbiz.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.lib.account.model.UserModel;

public class UserUtils {

    public static String getToken(Context context) {
        if (context == null) {
            return "";
        }

        UserManager manager = UserManager.getInstance();
        UserModel user = manager.getUserModel(context);
        if (user == null) {
            return "";
        }
        // A null token also maps to "", so getToken never returns null.
        if (user.getToken() == null) {
            return "";
        }
        return user.getToken();
    }

    public static String getMemberId(Context context) {
        if (context == null) {
            return "";
        }
        UserModel user = UserManager.getInstance().getUserModel(context);
        if (user == null) {
            return "";
        }
        return user.getMemberId();
    }

    public static boolean isLoggedIn(Context context) {
        // True only for a non-empty token.
        return !TextUtils.isEmpty(getToken(context));
    }

}
