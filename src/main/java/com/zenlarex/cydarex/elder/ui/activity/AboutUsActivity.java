/*
 * Shows the about-us screen and turns four Boolean LiveData events from its view model into
 * navigation. The feedback event opens AboutAPPActivity, the privacy and agreement events open
 * PrivacyWebActivity on one of two protocol URLs, and the update event opens the permission
 * settings page. The URLs arrive as intent extras built by newIntent and are cached in fields
 * during onCreate, before any observer can fire. Each observer acts only on true and then writes
 * false back, so each event is consumed once. onResume sends a page-show tracking event.
 */
package com.zenlarex.cydarex.elder.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norvarel.qu.open.permission.QSettingPermission;
import com.norvarel.qu.open.permission.QSettingPermissionKit;
import com.norvarel.qu.open.permission.SettingPermissionInfo;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.kuailaikan.news.databinding.AboutUsBinding;
import com.zenlarex.open.common.tracking.EventTracker;
import com.zenlarex.qkbase.privacy.PrivacyWebActivity;
import com.zenlarex.cydarex.elder.base.activity.ActivityFinisher;
import com.zenlarex.cydarex.elder.base.ui.BaseElderActivity;
import com.zenlarex.cydarex.elder.viewmodel.AboutUsViewModel;
import com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel;
import com.zenlarex.cydarex.utils.LocaleWebUrl;

public class AboutUsActivity extends BaseElderActivity {

    /**
     * newIntent writes these keys and onCreate reads them, so both must use the same keys or the
     * URLs come back null.
     */
    public static final String INTENT_KEY_USER_PROTOCOL = "user_protocol";
    public static final String INTENT_KEY_PRIVACY_PROTOCOL = "privacy_protocol";

    /**
     * Read once in onCreate and used later by the observers and openPermissionSettings; null when
     * the extra was absent.
     */
    private String userProtocol;
    private String privacyProtocol;

    public static Intent newIntent(Context context, String userProtocol, String privacyProtocol) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        intent.putExtra(AboutUsActivity.INTENT_KEY_USER_PROTOCOL, userProtocol);
        intent.putExtra(AboutUsActivity.INTENT_KEY_PRIVACY_PROTOCOL, privacyProtocol);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AboutUsBinding dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_about_us);

        AboutUsViewModel viewModel = ViewModelProviders.of(this).get(AboutUsViewModel.class);
        Intent intent = getIntent();
        userProtocol = intent.getStringExtra(AboutUsActivity.INTENT_KEY_USER_PROTOCOL);
        privacyProtocol = intent.getStringExtra(AboutUsActivity.INTENT_KEY_PRIVACY_PROTOCOL);

        dataBinding.setAboutUs(viewModel);
        dataBinding.setPresenter(new ActivityFinisher(this));


        TitleBarViewModel titleBarViewModel = ViewModelProviders.of(this).get(TitleBarViewModel.class);
        titleBarViewModel.title.set(getResources().getString(R.string.about_us));
        dataBinding.setTitleBar(titleBarViewModel);

        // The ViewModel outlives a recreated activity, and LiveData hands its last value to a new
        // observer. A true left in place would therefore reopen the target page after a rotation.
        // Writing false back prevents that, and the guard ignores the resulting false callback.
        viewModel.feedbackEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                handleResult(value);
            }

            public void handleResult(@Nullable Boolean value) {
                if (value != null && value) {
                    Intent intent = new Intent(AboutUsActivity.this, AboutAPPActivity.class);
                    startActivity(intent);
                    viewModel.feedbackEvent.setValue(false);
                }
            }
        });

        viewModel.privacyEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                handleResult(value);
            }

            public void handleResult(@Nullable Boolean value) {
                // Rejects null as well as false, including the false this observer itself posts
                // after navigating.
                if (value == null || value.equals(false)) {
                    return;
                }
                Intent intent = new Intent(AboutUsActivity.this, PrivacyWebActivity.class);
                // The privacy event opens the page at userProtocol, with LocaleWebUrl's common
                // parameters appended, passed under the extra key field_url.
                intent.putExtra("field_url", LocaleWebUrl.appendCommonParams(AboutUsActivity.this, userProtocol));
                startActivity(intent);
                viewModel.privacyEvent.setValue(false);
            }
        });

        viewModel.agreementEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                handleResult(value);
            }

            public void handleResult(@Nullable Boolean value) {
                if (value == null || value.equals(false)) {
                    return;
                }
                Intent intent = new Intent(AboutUsActivity.this, PrivacyWebActivity.class);
                // The agreement event uses privacyProtocol instead, through the same field_url
                // key.
                intent.putExtra("field_url", LocaleWebUrl.appendCommonParams(AboutUsActivity.this, privacyProtocol));
                startActivity(intent);
                viewModel.agreementEvent.setValue(false);
            }
        });

        viewModel.updateEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                handleResult(value);
            }

            public void handleResult(@Nullable Boolean value) {
                if (value == null || value.equals(false)) {
                    return;
                }
                openPermissionSettings();
                viewModel.updateEvent.setValue(false);
            }
        });

    }


    /**
     * Builds the permission settings request from five system permissions plus one custom entry
     * with id custom_permission. The custom entry carries its own display name, privacy label and
     * privacy URL, and the same privacy URL is set again at builder level. Both URLs come from
     * privacyProtocol with the common parameters appended. QSettingPermissionKit.open then
     * receives the built info.
     */
    private void openPermissionSettings() {
        SettingPermissionInfo.Builder builder = new SettingPermissionInfo.Builder();
        builder.addPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        builder.addPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        builder.addPermission(Manifest.permission.READ_PHONE_STATE);
        builder.addPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        builder.addPermission(Manifest.permission.READ_CONTACTS);
        QSettingPermission permission = new QSettingPermission();
        permission.setId("custom_permission");
        permission.setName("其他用户访问您的相关信息");
        permission.setPrivacyName("隐私保护指引");
        permission.setIsPermission(true);
        permission.setPrivacyUrl(LocaleWebUrl.appendCommonParams(this, privacyProtocol));
        builder.addPermission(permission);
        builder.setPrivacyUrl(LocaleWebUrl.appendCommonParams(this, privacyProtocol));

        QSettingPermissionKit.open(this, builder.build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so coming back from any page opened here sends
        // page_aboutus_show again.
        new EventTracker.Builder()
                .setPage("AboutUsActivity")
                .setAction("show")
                .setEvent("page_aboutus_show")
                .send();
    }
}
