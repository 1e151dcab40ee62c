/*
 * Drives a privacy agreement screen: the title comes from a string resource and the body text from
 * the privacy rules in the global config, refreshed on every config load. A stored flag decides
 * the flow: if the user agreed before, agreedEvent fires at once; otherwise an observer on
 * agreeState saves each choice and emits agreedEvent or refusedEvent, and showAgreementEvent asks
 * the view to show the agreement.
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

public class PrivacyProtectViewModel extends BaseViewModel {

    public final MutableLiveData<String> title = new MutableLiveData<>();
    public final MutableLiveData<String> content = new MutableLiveData<>();
    public final MutableLiveData<Boolean> agreeState = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showAgreementEvent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> agreedEvent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> refusedEvent = new MutableLiveData<>();

    private final GlobalConfigManager.ConfigListener configListener = new GlobalConfigManager.ConfigListener() {
        @Override
        public void onConfigLoaded(@NonNull GlobalConfig config) {
            applyConfig(config);
        }
    };

    public PrivacyProtectViewModel(@NonNull Application application) {
        super(application);

        GlobalConfig globalConfig = GlobalConfigManager.getInstance(application).getConfig();
        if (globalConfig != null) {
            applyConfig(globalConfig);
        }
        // Kept until onCleared, so each later config load replaces content.
        GlobalConfigManager.getInstance(application).addConfigListener(configListener);
        title.setValue(getString(R.string.personal_privacy_protect));
        if (PrefsHelper.getBoolean("privacy_protocol_agree_state", false)) {
            agreedEvent.setValue(true);
        } else {
            agreeState.observeForever(new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isAgreeState) {
                    // Null is saved as false and reported as a refusal, so only an explicit true
                    // counts as agreement.
                    PrefsHelper.putBoolean("privacy_protocol_agree_state", isAgreeState != null && isAgreeState);
                    if (isAgreeState != null && isAgreeState) {
                        agreedEvent.setValue(true);
                    } else {
                        refusedEvent.setValue(true);
                    }
                }
            });
            showAgreementEvent.setValue(true);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        GlobalConfigManager.getInstance(getContext()).removeConfigListener(configListener);
    }

    /**
     * When appConfigs is null, content keeps its previous value, which is null on first use.
     */
    private void applyConfig(GlobalConfig config) {
        GlobalConfig.AppConfigs appConfigs = config.appConfigs;
        if (appConfigs != null) {
            String privacyRules = appConfigs.privacyRules;
            content.setValue(privacyRules);
        }
    }

    /**
     * Each call, even with the same value, reaches the observer set up in the constructor when no
     * agreement was stored.
     */
    public void setAgreeState(boolean isAgree) {
        this.agreeState.setValue(isAgree);
    }
}
