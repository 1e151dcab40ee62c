/*
 * Runs a demo screen whose buttons drive the login library: the login panel, token login, phone
 * binding, the bind-account screen, a user-info request, real-name auth, silent login and fast
 * login. A TextView shows whether a user is stored. It is filled once in onCreate and then
 * refreshed on every LoginEvent received through EventBus, which the bridge posts on login and
 * logout. Runtime permissions are requested at creation. EventBus registration in onCreate is
 * paired with unregistering in onDestroy, which also releases LoginApi. A static helper returns
 * the screen size in pixels.
 */
package com.zenlarex.allspark.takara.account;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.ui.LoginLauncher;
import com.norvarel.open.biz.login.ui.base.LoginParams;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.open.qbase.account.LoginEvent;
import com.norvarel.platform.log.Logger;
import com.zenlarex.kuailaikan.news.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginDemoActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before the first updateUserStatus() call, which writes to it.
     */
    TextView userInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        // If missing, READ_PHONE_STATE is requested here under code 1. It is also in the batch
        // below under code 10, and onRequestPermissionsResult reacts only to code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }

        // Registered so LoginEvent posts reach onEvent; the unregister in onDestroy is needed, or
        // EventBus would keep a reference to this activity after it is destroyed.
        EventBus.getDefault().register(this);
        userInfoView = (TextView) findViewById(R.id.userInfo);
        // textView1 to textView8 and textView11 each call one helper; those that need a user check
        // UserInfoManager.isLoggedIn() themselves.
        findViewById(R.id.textView1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLoginPanel();
            }
        });
        findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTokenLogin();
            }
        });
        findViewById(R.id.textView3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhoneBinding();
            }
        });
        findViewById(R.id.textView4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnsupported();
            }
        });
        findViewById(R.id.textView5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBindAccount();
            }
        });
        findViewById(R.id.textView6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithToken();
            }
        });
        findViewById(R.id.textView7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEntryHint();
            }
        });
        findViewById(R.id.textView8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRealNameAuth();
            }
        });
        findViewById(R.id.textView11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test11();
            }
        });
        // Fills the status once from the current store; after this, only LoginEvent posts refresh
        // it.
        updateUserStatus();
        String[] strings = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CHANGE_NETWORK_STATE
        };

        List<String> mPermissionList = new ArrayList<>();

        // Only permissions not yet granted are collected. For example, if just the two location
        // permissions are missing, a two-element array is requested under code 10. When all six
        // are granted, no request is made.
        for (String permission : strings) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }

        if (!mPermissionList.isEmpty()) {
            String[] resList = new String[mPermissionList.size()];
            mPermissionList.toArray(resList);
            ActivityCompat.requestPermissions(this, resList, 10);
        }
    }


    public void test11() {
        // Only result.code == 0 counts as success and finishes the screen. Any other value shows the
        // failure toast, and a null result shows nothing.
        LoginApi.getInstance().silentLogin(LoginDemoActivity.this, new LoginCallback<ApiResult<UserModel>>() {
            @Override
            public void onSuccess(ApiResult<UserModel> result) {
                if (result != null) {
                   if (result.code == 0) {
                       Toast.makeText(LoginDemoActivity.this, "静默登录成功 memberId = " + result.data.getMemberId(), Toast.LENGTH_SHORT).show();
                       finish();
                   } else {
                       Toast.makeText(LoginDemoActivity.this, "静默登录失败", Toast.LENGTH_SHORT).show();
                   }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Toast.makeText(LoginDemoActivity.this, "静默登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(LoginDemoActivity.this, "静默登录取消", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Returns {width, height} in pixels. It starts from DisplayMetrics, then replaces both values
     * by reflection: getRawWidth/getRawHeight on API 14 to 16, getRealSize on API 17 and up. Any
     * reflection exception is swallowed and keeps the previous values, and below API 14 only the
     * metrics values are used.
     */
    public static int[] getScreenSize(Context c) {
        WindowManager windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // Raw size including system decorations, read via reflection
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                screenWidth = (Integer) Display.class.getMethod("getRawWidth")
                        .invoke(display);
                screenHeight = (Integer) Display.class
                        .getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(
                        display, realSize);
                screenWidth = realSize.x;
                screenHeight = realSize.y;
            } catch (Exception ignored) {
            }
        }
        return new int[]{screenWidth, screenHeight};
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1 and its first result are checked, so failures in the code 10 batch show no
        // toast. An empty grantResults also counts as failure.
        if (requestCode == 1 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "get permissions fail",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * MAIN mode makes the TextView update run on the UI thread whatever thread posted. The event's
     * contents are not read, so every LoginEvent refreshes the status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        updateUserStatus();
    }

    /**
     * Reads UserInfoManager at call time; the logged-in text includes the stored member id.
     */
    private void updateUserStatus() {
        if (UserInfoManager.isLoggedIn()) {
            userInfoView.setText("--用户状态：已登录，memberID = " + UserInfoManager.getUserInfo().getMemberId());
        } else {
            userInfoView.setText("--用户状态：未登录");
        }
    }

    private void openLoginPanel() {
        // No status update happens here. LoginUiBridge.onLoginSuccess posts LoginEvent(1), and
        // onEvent refreshes on any LoginEvent.
        LoginLauncher.getInstance().toLogin(this, new LoginParams());
    }

    private void openTokenLogin() {
        if (UserInfoManager.isLoggedIn()) {
            // Passes the stored user's token; this runs only when a user is logged in.
            LoginLauncher.loginByToken(this, UserInfoManager.getUserInfo().getToken());
        } else {
            Toast.makeText(this, "用户账号尚未登录", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void openPhoneBinding() {
        boolean isLogged = UserInfoManager.isLoggedIn();
        if (isLogged) {
            LoginLauncher.toBindPhone(this);
        } else {
            Toast.makeText(this, "用户账号尚未登录", Toast.LENGTH_SHORT).show();
        }
    }

    private void showUnsupported() {
        Toast.makeText(this, "暂不支持", Toast.LENGTH_SHORT).show();
    }

    private void openBindAccount() {
        if (UserInfoManager.isLoggedIn()) {
            // BindAccountActivity repeats the same logged-in check on each of its actions.
            BindAccountActivity.start(this);
        } else {
            Toast.makeText(this, "用户账号尚未登录", Toast.LENGTH_SHORT).show();
        }
    }

    private void loginWithToken() {
        if (UserInfoManager.isLoggedIn()) {
            // Sends the token of the current stored user. The button does nothing but toast while
            // UserInfoManager.isLoggedIn() is false.
            LoginApi.getInstance().getUserInfo(LoginDemoActivity.this, UserInfoManager.getUserInfo().getToken(), new LoginCallback<ApiResult<UserModel>>() {
                @Override
                public void onSuccess(ApiResult<UserModel> result) {
                    UserModel data = result.data;
                    Toast.makeText(LoginDemoActivity.this, data.getNickname(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // Shows the throwable's message as it is; a cancel shows nothing.
                    Toast.makeText(LoginDemoActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            Toast.makeText(this, "用户账号尚未登录", Toast.LENGTH_SHORT).show();
        }
    }

    private void showEntryHint() {
        Toast.makeText(this, "请在登录页操作，不单独提供入口", Toast.LENGTH_SHORT).show();
    }

    private void openRealNameAuth() {
        if (UserInfoManager.isLoggedIn()) {
            LoginLauncher.toRealNameAuth(this);
        } else {
            Toast.makeText(this, "用户账号尚未登录", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters first so no LoginEvent reaches a destroyed activity, then releases LoginApi,
        // then calls super.
        EventBus.getDefault().unregister(this);
        LoginApi.getInstance().release();
        super.onDestroy();
    }

    /**
     * Public with a single View parameter, which is the form a layout android:onClick attribute
     * calls. textView9 and textView10 are matched by id, and any other id is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView9:
                initFastLogin();
                break;
            case R.id.textView10:
                performFastLogin();
                break;
            default:
                break;
        }

    }

    private void initFastLogin() {
        Logger.info("qttTag", "fastLoginInit");
        // Logs under the qttTag tag before calling LoginApi; performFastLogin logs the same way.
        LoginApi.getInstance().initFastLogin(this);
    }

    private void performFastLogin() {
        Logger.info("qttTag", "fastLogin");
        // Results are only logged: success logs result.data.toString(), failure logs a fixed
        // message, and cancel does nothing. No toast or status change follows.
        LoginApi.getInstance().fastLogin(this, new LoginCallback<ApiResult<UserModel>>() {
            @Override
            public void onSuccess(ApiResult<UserModel> result) {
                Logger.info("qttTag", "onSuccess. userModel:" + result.data.toString());
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.info("qttTag", "onFailed");
            }

            @Override
            public void onCancel() {
            }
        });
    }


}
