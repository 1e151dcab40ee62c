package com.norvarel.open.biz.login.ui;

import android.content.Context;

import com.norvarel.open.biz.account.UserModel;

/**
 * What the host app supplies to the login screens (looked up through ServiceLocator): rule pages,
 * customer service, storing the signed-in user and reacting to login and logout.
 */
public interface b {

    /** Opens a rule page: type 1 = user agreement, 5 = privacy policy. */
    void a(Context context, int type, String title);

    /** Opens customer service. */
    void a(Context context);

    /** Stores the user who has just signed in. */
    void a(Context context, UserModel model);

    /** The signed-in user. */
    UserModel a();

    /** Login finished on the given screen. */
    void a(Context context, String from, String extra);

    /** Logout. */
    void b(Context context);

    /** Opens the lab page. */
    void c(Context context);
}
