/*
 * Base for login providers: it sends login HTTP requests through the shared HttpManager and passes
 * the string response to a LoginCallback. Whether the provider is enabled comes from QBaseUtils,
 * and by default it offers no extra data.
 */
package com.norvarel.open.qbase.account;

import android.support.annotation.Nullable;

import com.norvarel.framework.http.napi.HttpManager;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.handler.StringResponseHandler;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.provider.LoginProvider;
import com.norvarel.open.qbase.utils.QBaseUtils;

import java.util.Map;

public abstract class BaseLoginProvider implements LoginProvider {

    @Override
    public boolean isEnabled() {
        return QBaseUtils.isEnabled();
    }

    @Override
    public void request(String url, Map<String, String> param, String postContent, final LoginCallback callback) {
        // Maps the HTTP handler onto the login callback. Success passes only the body string,
        // failure passes only the throwable and drops the error message, and cancel is forwarded.
        // A null callback turns every outcome into a no-op, so a caller may ignore the result.
        HttpManager.getInstance().request(url, param, postContent, new StringResponseHandler() {

            @Override
            public void onSuccess(@Nullable HttpRequest httpRequest, int statusCode, String bodyString) {
                if (callback == null) {
                    return;
                }
                callback.onSuccess(bodyString);
            }

            @Override
            public void onFailed(@Nullable HttpRequest httpRequest, String errMessage, Throwable throwable) {
                if (callback == null) {
                    return;
                }
                callback.onFailed(throwable);
            }

            @Override
            public void onCancel(@Nullable HttpRequest httpRequest) {
                if (callback == null) {
                    return;
                }
                callback.onCancel();
            }
        });
    }

    @Override
    public String getExtra() {
        // Null means no extra payload; a subclass overrides this to supply one.
        return null;
    }
}
