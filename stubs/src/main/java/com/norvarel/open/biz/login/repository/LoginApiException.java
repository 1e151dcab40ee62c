// Stand-in for the login SDK (com.norvarel.open.biz.login): a failure the login server reported.
package com.norvarel.open.biz.login.repository;

public class LoginApiException extends Exception {

    public final int code;

    public LoginApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
