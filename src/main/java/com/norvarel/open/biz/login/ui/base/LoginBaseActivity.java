package com.norvarel.open.biz.login.ui.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the login SDK's account screens.
 */
public abstract class LoginBaseActivity extends FragmentActivity {
}
