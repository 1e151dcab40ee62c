/*
 * Activity base that reacts to LoginManager's shared loginState by opening the login screen, and
 * applies status bar styling from getStatusBarConfig during onCreate.
 */
package com.zenlarex.cydarex.elder.base.ui;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norvarel.cydarex.utils.statusbar.StatusBarConfig;
import com.norvarel.cydarex.utils.statusbar.StatusBarUtils;
import com.zenlarex.open.common.ui.BaseActivity;
import com.zenlarex.cydarex.elder.core.LoginManager;

/**
 *  要加入 loginState 的监听.
 */
public abstract class BaseElderActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.getInstance(this).loginState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aLogOut) {
                // A true value launches login and is reset to false at once; LiveData redelivers
                // its latest value to observers when they become active, so a value left at true
                // would reopen login on every restart.
                if (aLogOut != null && aLogOut) {
                    LoginManager.getInstance(BaseElderActivity.this).login(BaseElderActivity.this);
                    LoginManager.getInstance(BaseElderActivity.this).loginState.setValue(false);
                }
            }
        });

        StatusBarConfig statusBarConfig = getStatusBarConfig();
        if (statusBarConfig.enabled) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setLightStatusBar(this, statusBarConfig.fullScreen);
            // fitsSystemWindows wins over darkIcons: when both are set, only the content-fitting
            // and color branch runs.
            if (statusBarConfig.fitsSystemWindows) {
                StatusBarUtils.setContentFitsSystemWindows(this, true);
                StatusBarUtils.setStatusBarColor(this, statusBarConfig.color);
            } else if (statusBarConfig.darkIcons) {
                StatusBarUtils.setContentStatusBarColor(this, statusBarConfig.color);
            }
        }
    }

    /**
     * Subclasses override this to change styling; the default is whatever the builder produces
     * with no settings applied.
     */
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig.StatusBarConfigBuilder().build();
    }

}
