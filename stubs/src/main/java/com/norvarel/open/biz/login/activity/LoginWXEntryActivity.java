// Stand-in for the login SDK (com.norvarel.open.biz.login): the WeChat callback activity the app's
// wxapi.WXEntryActivity extends. There is no WeChat here, so no response ever arrives: it closes at once.
package com.norvarel.open.biz.login.activity;

import android.app.Activity;
import android.os.Bundle;

public class LoginWXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
