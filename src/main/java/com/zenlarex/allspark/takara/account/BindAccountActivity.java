/*
 * Hosts four buttons that start account-binding flows from the login library: bind a phone, bind
 * WeChat through LoginApi, bind a phone with a request code, and change the phone. The WeChat bind
 * reports its outcome only as a toast. The other three hand off to LoginLauncher screens. On
 * destroy the activity calls release() on LoginApi.getInstance().
 */
package com.zenlarex.allspark.takara.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.LoginLauncher;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.zenlarex.kuailaikan.news.R;

/**
 * Every action first checks UserInfoManager.isLoggedIn(); when it is false the action only shows the same
 * not-logged-in toast.
 */
public class BindAccountActivity extends AppCompatActivity {

    /**
     * Set to the activity itself in onCreate, not to the application context; the WeChat callbacks
     * use it for their toasts.
     */
    private Context appContext;

    /**
     * Launches with a plain Intent and no flags or extras; LoginDemoActivity.openBindAccount calls
     * it after checking UserInfoManager.isLoggedIn().
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BindAccountActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        setContentView(R.layout.activity_bind_account);
        findViewById(R.id.textView3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhoneBinding();
            }
        });
        findViewById(R.id.textView4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindWeChat();
            }
        });
        findViewById(R.id.textView5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBindForResult();
            }
        });
        findViewById(R.id.textView6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBindTelephone();
            }
        });
    }

    private void openPhoneBinding() {
        boolean isLogged = UserInfoManager.isLoggedIn();
        if (isLogged) {
            LoginLauncher.toBindPhone(this);
        } else {
            Toast.makeText(this, "用户账号尚未登录", Toast.LENGTH_SHORT).show();
        }
    }

    private void bindWeChat() {
        boolean isLogged = UserInfoManager.isLoggedIn();
        if (isLogged) {
            // The token is read from UserInfoManager at click time, so the bind acts on the user
            // stored at that moment.
            LoginApi.getInstance().bindWechat(this, UserInfoManager.getToken(), new LoginCallback<ApiResult>() {
                @Override
                public void onSuccess(ApiResult result) {
                    Toast.makeText(appContext, "绑定微信成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Throwable t) {
                    LoginApiException loginApiException = (LoginApiException) t;
                    // The toast joins the exception's code and message with a colon, for example
                    // "1001:message"; a cancel shows nothing.
                    Toast.makeText(appContext, loginApiException.code + ":" + loginApiException.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            Toast.makeText(this, "用户账号尚未登录", Toast.LENGTH_SHORT).show();
        }
    }

    private void openBindForResult() {
        if (UserInfoManager.isLoggedIn()) {
            // Opens the same bind-phone screen as openPhoneBinding, but also passes request code
            // 10011.
            LoginLauncher.toBindPhone(this, 10011);
        } else {
            Toast.makeText(this, "用户账号尚未登录", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkBindTelephone() {

        if (UserInfoManager.isLoggedIn()) {
            // The flag is true when the stored telephone is non-empty or hasBindTel() is true; a
            // null or empty telephone with hasBindTel() false gives false.
            LoginLauncher.toChangePhone(this, !TextUtils.isEmpty(UserInfoManager.getUserInfo().getTelephone()) || UserInfoManager.getUserInfo().hasBindTel());
        } else {
            Toast.makeText(this, "用户账号尚未登录", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases LoginApi before super.onDestroy(); LoginDemoActivity calls the same release()
        // in its own onDestroy.
        LoginApi.getInstance().release();
        super.onDestroy();
    }
}
