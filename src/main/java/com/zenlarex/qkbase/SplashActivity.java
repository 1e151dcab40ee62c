/*
 * Launch screen that stands in for MainActivity while privacy approval is pending. onCreate reads
 * the "from" extra and this component's alias_type meta-data, registers a confirm callback with
 * PrivacyApproval, then asks it to show its dialog if needed. On confirm, ElderApplication first
 * runs its deferred startup. A schema launch then notifies privacy listeners and sets RESULT_OK;
 * any other launch starts MainActivity as a launcher intent carrying the alias type. In both cases
 * the screen finishes 300 ms later with a fade.
 */
package com.zenlarex.qkbase;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.norvarel.qkui.dialog.listener.PlayerCallback;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.main.MainActivity;
import com.zenlarex.qkbase.privacy.PrivacyObservable;

@Keep
public class SplashActivity extends Activity {
    //从schema启动的Intent的extra中会有这个字段，根据这个判断是否是从schema启动的
    private final static String KEY_EXTRA_FROM = "from";
    /**
     * Value of the "from" extra that marks a schema launch.
     */
    private final static String EXTRA_FROM_SCHEMA = "schema";

    /**
     * Null when the intent or its extra is missing, which leads to the MainActivity branch.
     */
    private String extraFrom;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (getIntent() != null) {
            extraFrom = getIntent().getStringExtra(KEY_EXTRA_FROM);
        }
        //获取manifest中配置的启动别名
        String aliasType = getAliasTypeFromMetData();
        PrivacyApproval.addCallback(new PlayerCallback() {
            @Override
            public void onConfirm(DialogInterface dialog, TextView tv) {
                // Runs before either branch, so the application's deferred components exist by the
                // time MainActivity or the schema listeners act.
                ElderApplication.getInstance().afterConfirm();
                if (!TextUtils.isEmpty(extraFrom) && EXTRA_FROM_SCHEMA.equals(extraFrom)) {
                    //从schema启动
                    PrivacyObservable.getInstance().notifyListeners(true);
                    setResult(Activity.RESULT_OK);
                } else {
                    // 使用LAUNCHER Action启动
                    Intent main = new Intent();
                    main.setClass(SplashActivity.this, MainActivity.class);
                    main.setAction(Intent.ACTION_MAIN);
                    main.addCategory(Intent.CATEGORY_LAUNCHER);
                    // Only a non-empty alias type is forwarded.
                    if (!TextUtils.isEmpty(aliasType)) {
                        main.putExtra("alias_type", aliasType);
                    }
                    startActivity(main);
                }
                overridePendingTransition(R.anim.anim_alpha_enter, R.anim.anim_alpha_exit);
                // The Handler binds to the main looper, and finish runs 300 ms after the start or
                // result is issued, with the same fade as before.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(R.anim.anim_alpha_enter, R.anim.anim_alpha_exit);
                    }
                }, 300);

            }
        });
        PrivacyApproval.showIfNeeded(this);
    }

    /**
     * Returns null when the component name, package manager, activity info or meta-data is
     * missing, or when the lookup throws.
     */
    private String getAliasTypeFromMetData() {
        ComponentName componentName = getComponentName();
        if (componentName == null) {
            return null;
        }
        PackageManager packageManager = getPackageManager();
        if (packageManager == null) {
            return null;
        }
        try {
            ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            if(activityInfo == null || activityInfo.metaData == null) {
                return null;
            }
            return activityInfo.metaData.getString("alias_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
