/*
 * Drives a dialog that explains phone permission use and records the user's choice. The title and
 * hint are filled from string resources, the title with the app's label. If a stored agreement
 * flag is already true, agreedEvent fires at once; otherwise showPermissionEvent fires and each
 * later setAgreeState call saves the choice and emits agreedEvent or refusedEvent.
 */
package com.zenlarex.cydarex.elder.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.open.common.util.PrefsHelper;
import com.zenlarex.cydarex.elder.api.bean.GlobalConfig;
import com.zenlarex.cydarex.elder.base.viewmodel.BaseViewModel;
import com.zenlarex.cydarex.elder.core.GlobalConfigManager;

import java.util.Locale;

public class PermissionTipsViewModel extends BaseViewModel {

    public final MutableLiveData<String> title = new MutableLiveData<>();
    public final MutableLiveData<String> hint = new MutableLiveData<>();
    public final MutableLiveData<Boolean> agreeState = new MutableLiveData<>();
    public final MutableLiveData<Boolean> agreedEvent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> refusedEvent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showPermissionEvent = new MutableLiveData<>();

    private final GlobalConfigManager.ConfigListener configListener = new GlobalConfigManager.ConfigListener() {
        @Override
        public void onConfigLoaded(@NonNull GlobalConfig config) {
            applyConfig(config);
        }
    };

    public PermissionTipsViewModel(@NonNull Application application) {
        super(application);

        final String appName = getString(application.getApplicationInfo().labelRes);
        title.setValue(String.format(Locale.getDefault(), getString(R.string.app_will_use_phone_permission), appName));
        hint.setValue(application.getString(R.string.app_will_use_phone_permission_hint));

        GlobalConfig globalConfig = GlobalConfigManager.getInstance(application).getConfig();
        if (globalConfig != null) {
            applyConfig(globalConfig);
        }
        // Registered whether or not the config was already present, so later loads are also passed
        // to applyConfig; onCleared removes it.
        GlobalConfigManager.getInstance(application).addConfigListener(configListener);
        if (PrefsHelper.getBoolean("agree_state_key", false)) {
            agreedEvent.setValue(true);
        } else {
            showPermissionEvent.setValue(true);
            // Attached only when no agreement is stored, so after a stored agreement setAgreeState
            // changes agreeState and nothing else.
            agreeState.observeForever(new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isAgreeState) {
                    // A null value is saved as false and emits refusedEvent, the same as an
                    // explicit refusal.
                    PrefsHelper.putBoolean("agree_state_key", isAgreeState != null && isAgreeState);
                    if (isAgreeState != null && isAgreeState) {
                        agreedEvent.setValue(true);
                    } else {
                        refusedEvent.setValue(true);
                    }
                }
            });
        }
    }

    /**
     * Must run on the main thread, as setValue requires; the observer above reacts synchronously.
     */
    public void setAgreeState(boolean isAgree) {
        agreeState.setValue(isAgree);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        GlobalConfigManager.getInstance(getContext()).removeConfigListener(configListener);
    }

    private void applyConfig(GlobalConfig config) {
        GlobalConfig.AppConfigs appConfigs = config.appConfigs;
    }
}
