package com.norvarel.open.biz.login.repository;

/**
 * A login service error with its code; the message is shown to the user.
 */
public class LoginApiException extends Exception {
    public final int code;

    public LoginApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
