package com.norvarel.open.biz.login.provider;

import com.norvarel.open.biz.login.callback.LoginCallback;

import java.util.Map;

/**
 * How the login SDK reaches the account service: requests go through the host app.
 */
public interface LoginProvider {

    boolean isEnabled();

    /** GET (postContent null) or POST of a login service request; the body goes to callback. */
    void request(String url, Map<String, String> param, String postContent, LoginCallback callback);

    String getExtra();
}
