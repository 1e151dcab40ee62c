/*
 * Reads the current user's token and member id from the account service, mirroring the lookups in
 * UserAccountUtils. It also exposes the app version code as the app id.
 */
package com.zenlarex.cydarex.utils;

import android.content.Context;

import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.lib.account.model.UserModel;

public class UserProfileUtils {

    /**
     * 获得用户token
     */
    public static String getToken(Context context) {
        if (context == null) {
            return "";
        }

        // A null context, missing user or null token each give an empty string.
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
        return userModel.getMemberId();
    }

    /**
     * The app id is the version code from AppVersionUtils.
     */
    public static int getAppId() {
        return AppVersionUtils.getVersionCode();
    }
}
