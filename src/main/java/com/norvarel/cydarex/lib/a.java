package com.norvarel.cydarex.lib;

import android.content.Context;

import com.norvarel.cydarex.lib.account.model.UserModel;

/**
 * Shrunk-name entry the login bridge uses to hand the signed-in user to UserManager:
 * b() is the instance, a(context, user) stores the user.
 */
public class a {

    private static final a INSTANCE = new a();

    public static a b() {
        return INSTANCE;
    }

    public void a(Context context, UserModel user) {
        UserManager.getInstance().setUser(context, user);
    }
}
