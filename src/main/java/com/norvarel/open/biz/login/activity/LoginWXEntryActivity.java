package com.norvarel.open.biz.login.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives WeChat's answer to a login or bind request. Without the WeChat SDK no request is ever
 * sent, so a launch just closes the screen.
 */
public abstract class LoginWXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
