// Stand-in for the login SDK (com.norvarel.open.biz.login): its sign-in screen, which the app opens by
// the route qkan://app/account_login or through LoginLauncher.toLogin. The stand-in shows no form: on
// opening it signs in the test user (StandinUser) and hands it to the app's ILoginUiBridge, which
// closes the screen.
package com.norvarel.open.biz.login.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.norvarel.open.biz.login.StandinUser;

public class JFLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StandinUser.signIn(this);
    }
}
