/*
 * Backs an about screen: it builds a version line from a format string and the app's label, and
 * turns four button clicks into LiveData events that the screen observes to open feedback,
 * agreement, privacy or update flows.
 */
package com.zenlarex.cydarex.elder.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.elder.base.viewmodel.BaseViewModel;

import java.util.Locale;

public class AboutUsViewModel extends BaseViewModel {

    public final MutableLiveData<Boolean> privacyEvent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> agreementEvent = new MutableLiveData<>();
    public final MutableLiveData<String> versionText = new MutableLiveData<>();

    public final MutableLiveData<Boolean> feedbackEvent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> updateEvent = new MutableLiveData<>();

    public AboutUsViewModel(@NonNull Application application) {
        super(application);

        // The label resource id from ApplicationInfo is resolved to text and substituted into the
        // about_app format using the default locale.
        String appName = getString(application.getApplicationInfo().labelRes);
        versionText.setValue(String.format(Locale.getDefault(), getString(R.string.about_app), appName));
    }

    /**
     * Each click method calls setValue(true), which LiveData delivers again even when the value is
     * already true, so repeated clicks each reach observers; call on the main thread.
     */
    public void onFeedbackClick() {
        feedbackEvent.setValue(true);
    }

    public void onAgreementClick() {
        agreementEvent.setValue(true);
    }

    public void onPrivacyClick() {
        privacyEvent.setValue(true);
    }

    public void onUpdateClick() {
        updateEvent.setValue(true);
    }
}
