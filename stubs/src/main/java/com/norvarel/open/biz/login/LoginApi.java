// Stand-in for the login SDK (com.norvarel.open.biz.login): login-server calls. Answers come on the
// main Looper. There is no WeChat on this device, so binding WeChat fails as the SDK reports it.
package com.norvarel.open.biz.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.repository.LoginApiException;

public class LoginApi {

    public static final int CODE_WX_NOT_INSTALLED = -2001;

    private static final LoginApi INSTANCE = new LoginApi();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context appContext;

    public static LoginApi getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public void bindWechat(Activity activity, String token, final LoginCallback<ApiResult> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                callback.onFailure(new LoginApiException(CODE_WX_NOT_INSTALLED, "WeChat is not installed"));
                callback.onComplete();
                callback.onFinish();
            }
        });
    }
}
