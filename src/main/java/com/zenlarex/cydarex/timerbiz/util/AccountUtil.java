/*
 * Reads the current user's token and member id from UserManager, returning an empty string when
 * the context or user is missing. Login state is inferred from a non-empty token.
 */
package com.zenlarex.cydarex.timerbiz.util;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.lib.account.model.UserModel;

public class AccountUtil {

    public static String getToken(Context context) {
        if (context == null) return "";
        UserModel userModel = UserManager.getInstance().getUserModel(context);
        if (userModel == null) return "";
        // A null token also becomes "", so isLoggedIn treats a user without a token as logged out.
        return userModel.getToken() == null ? "" : userModel.getToken();
    }

    public static String getMemberId(Context context) {
        if (context == null) return "";
        UserModel userModel = UserManager.getInstance().getUserModel(context);
        return userModel == null ? "" : userModel.getMemberId();
    }

    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }
}
