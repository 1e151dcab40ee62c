package com.norvarel.cydarex.lib;

import android.content.Context;

import com.norvarel.cydarex.lib.account.model.UserModel;

/**
 * Read access to the current user, backed by UserManager.
 */
public class UserDataProvider {

    private static final UserDataProvider INSTANCE = new UserDataProvider();

    public static UserDataProvider getInstance() {
        return INSTANCE;
    }

    public UserModel getUser(Context context) {
        return UserManager.getInstance().getUser(context);
    }
}
