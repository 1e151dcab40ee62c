package com.norvarel.open.biz.login.ui.base;

import android.os.Bundle;

/**
 * Options of a login screen launch (where it came from, extras for the screen).
 */
public class LoginParams {
    public String from;
    public final Bundle extras = new Bundle();
}
