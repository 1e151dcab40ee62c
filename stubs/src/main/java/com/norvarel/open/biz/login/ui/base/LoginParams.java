// Stand-in for the login SDK (com.norvarel.open.biz.login): options of a login screen request.
package com.norvarel.open.biz.login.ui.base;

import android.os.Bundle;

public class LoginParams {

    public Bundle extras = new Bundle();

    public LoginParams() {
    }
}
