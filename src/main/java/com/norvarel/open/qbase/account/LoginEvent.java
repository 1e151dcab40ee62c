package com.norvarel.open.qbase.account;

/**
 * Posted by the account layer when the login state changes; type tells how.
 */
public class LoginEvent {
    public final int type;

    public LoginEvent(int type) {
        this.type = type;
    }
}
