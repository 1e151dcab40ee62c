/*
 * Decides whether a new-user reward card is shown to a user who is not logged in. A logged-in user
 * gets hideEvent at once and nothing else is set up; otherwise the card comes from the global
 * config, read now or delivered later through configListener, and is shown only while a stored
 * show count stays under the config's showLimit. Each value set on loginState adds to that stored
 * count, and any login state change emits showEvent. Listeners registered here are removed in
 * onCleared.
 */
package com.zenlarex.cydarex.elder.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zenlarex.open.common.util.PrefsHelper;
import com.zenlarex.cydarex.elder.api.bean.GlobalConfig;
import com.zenlarex.cydarex.elder.base.viewmodel.BaseViewModel;
import com.zenlarex.cydarex.elder.core.GlobalConfigManager;
import com.zenlarex.cydarex.elder.core.LoginManager;

public class NewUserRedPackUnLoginViewModel extends BaseViewModel {

    public final MutableLiveData<String> redPackText = new MutableLiveData<>();
    public final MutableLiveData<Boolean> redPackVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> openEvent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showEvent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> closeEvent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loginState = new MutableLiveData<>();
    public final MutableLiveData<Boolean> hideEvent = new MutableLiveData<>();

    /**
     * Registered only when the config was not yet loaded at construction; each later load runs
     * applyConfig again.
     */
    private final GlobalConfigManager.ConfigListener configListener = new GlobalConfigManager.ConfigListener() {
        @Override
        public void onConfigLoaded(@NonNull GlobalConfig config) {
            applyConfig(config);
        }
    };

    private final LoginManager.LoginListener loginListener = new LoginManager.LoginListener() {
        @Override
        public void onLoginStateChanged(LoginManager.LoginStateEvent event) {
            // Fires on any login state change, logged in or out, without checking the event.
            showEvent.setValue(true);
        }
    };

    public NewUserRedPackUnLoginViewModel(@NonNull Application application) {
        super(application);

        // Returning early means no listeners or observers are registered for a user who is already
        // logged in.
        if (LoginManager.getInstance(getContext()).isLoggedIn()) {
            hideEvent.setValue(true);
            return;
        }
        GlobalConfig globalConfig = GlobalConfigManager.getInstance(application).getConfig();
        if (globalConfig != null) {
            applyConfig(globalConfig);
        } else {
            GlobalConfigManager.getInstance(application).addConfigListener(configListener);
        }
        // Counts how often loginState is set: each value, including false or null, adds one to
        // red_pack_show_count, which applyConfig compares with showLimit.
        loginState.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLogin) {
                int count = PrefsHelper.getInt("red_pack_show_count", 0);
                count += 1;
                PrefsHelper.putInt("red_pack_show_count", count);
            }
        });
        LoginManager.getInstance(application).addLoginListener(loginListener);
    }

    /**
     * A null card config leaves every LiveData untouched and an empty image hides the card;
     * otherwise, with showLimit 3, a stored count of 2 shows the image and a count of 3 hides it.
     */
    private void applyConfig(GlobalConfig globalConfig) {
        GlobalConfig.UnloginNewUserCard unloginNewUserCard = globalConfig.newUserCardUnlogin;
        if (unloginNewUserCard != null) {
            final String unloginCardImage = unloginNewUserCard.unloginCardImage;
            if (TextUtils.isEmpty(unloginCardImage)) {
                hideEvent.setValue(true);
                return;
            }
            int count = PrefsHelper.getInt("red_pack_show_count", 0);
            if (count < unloginNewUserCard.showLimit) {
                redPackText.setValue(unloginCardImage);
                redPackVisible.setValue(true);
            } else {
                hideEvent.setValue(true);
            }
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        GlobalConfigManager.getInstance(getContext()).removeConfigListener(configListener);
        LoginManager.getInstance(getContext()).removeLoginListener(loginListener);
    }

    public void onOpenClick() {
        openEvent.setValue(true);
    }

    public void onCloseClick() {
        closeEvent.setValue(true);
    }
}
