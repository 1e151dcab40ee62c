package com.norvarel.open.biz.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.repository.LoginApiException;

/**
 * Account operations of the login SDK.
 */
public class LoginApi {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final LoginApi INSTANCE = new LoginApi();
    private Context appContext;

    public static LoginApi getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /** Binds the account to WeChat; needs the WeChat app, which answers through WXEntryActivity. */
    public void bindWechat(Activity activity, String token, LoginCallback<ApiResult> callback) {
        if (callback == null) {
            return;
        }
        if (token == null || token.isEmpty()) {
            callback.onFailed(new LoginApiException(-2, "请先登录"));
        } else if (!isInstalled(activity, WECHAT_PACKAGE)) {
            callback.onFailed(new LoginApiException(-1, "未安装微信"));
        } else {
            // The WeChat SDK is not part of this build, so no authorization can be requested.
            callback.onFailed(new LoginApiException(-3, "微信授权不可用"));
        }
        callback.onComplete();
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
