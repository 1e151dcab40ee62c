// Stand-in for the login SDK (com.norvarel.open.biz.login): the app side of the login screens, served
// by the app as a service (pages to open, the signed-in user, logout). The stand-in's sign-in calls
// updateUser and onLoginSuccess; it shows no pages, so it calls none of the others.
package com.norvarel.open.biz.login.ui;

import android.content.Context;

import com.norvarel.open.biz.account.UserModel;

public interface ILoginUiBridge {

    /** Opens an agreement page (type 1 user agreement, 5 privacy policy). */
    void openProtocol(Context context, int type, String title);

    void openCustomerService(Context context);

    /** Stores the user the login screens changed. */
    void updateUser(Context context, UserModel model);

    UserModel getUser();

    void onLoginSuccess(Context context, String from, String extra);

    void logout(Context context);

    void openLab(Context context);
}
