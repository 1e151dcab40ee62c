package com.norvarel.qkbase.login;

/**
 * Posted when the user signs in or out: type 0 = login, 1 = logout.
 */
public class LoginOrLogoutEvent {
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_LOGOUT = 1;

    public int type;

    public LoginOrLogoutEvent() {
    }

    public LoginOrLogoutEvent(int type) {
        this.type = type;
    }
}
