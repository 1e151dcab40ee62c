/*
 * Shows account management for a phone number and a WeChat name passed in by newIntent. onCreate
 * copies the two extras into the view model's phone and code LiveData, which the layout observes.
 * It then listens to two Boolean events: codeError starts WeChat binding and phoneError opens the
 * account page, both through the LoginManager instance for this activity. Each handler acts only
 * on true, resets the event to false and then sends a click tracking event. onResume sends a
 * page-show event.
 */
package com.zenlarex.cydarex.elder.ui.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.kuailaikan.news.databinding.AccountManagerBinding;
import com.zenlarex.open.common.tracking.EventTracker;
import com.zenlarex.cydarex.elder.base.activity.ActivityFinisher;
import com.zenlarex.cydarex.elder.base.ui.BaseElderActivity;
import com.zenlarex.cydarex.elder.core.LoginManager;
import com.zenlarex.cydarex.elder.viewmodel.AccountManagerViewModel;
import com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel;

public class AccountManagerActivity extends BaseElderActivity {

    public static final String INTENT_KEY_WE_CHAT_NAME = "weChatName";
    public static final String INTENT_KEY_MOBILE_NUMBER = "mobileNumber";

    /**
     * Either value may be null; a null extra reads back as null and is set as the LiveData value
     * unchanged.
     */
    public static Intent newIntent(Context context, @Nullable String mobile, @Nullable String weChat) {
        Intent intent = new Intent(context, AccountManagerActivity.class);
        intent.putExtra(INTENT_KEY_MOBILE_NUMBER, mobile);
        intent.putExtra(INTENT_KEY_WE_CHAT_NAME, weChat);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManagerBinding dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_account_manager);
        // Without a lifecycle owner the binding does not observe LiveData, so the phone and code
        // values set below would not reach the views.
        dataBinding.setLifecycleOwner(this);
        dataBinding.setPresenter(new ActivityFinisher(this));
        // TitleBarViewModel
        TitleBarViewModel titleBarViewModel = ViewModelProviders.of(this).get(TitleBarViewModel.class);
        titleBarViewModel.title.set(getString(R.string.account_manager));
        dataBinding.setTitleBar(titleBarViewModel);

        AccountManagerViewModel viewModel = ViewModelProviders.of(this).get(AccountManagerViewModel.class);
        // The extra stored under INTENT_KEY_MOBILE_NUMBER goes to phone, and the WeChat name goes
        // to code.
        viewModel.phone.setValue(getIntent().getStringExtra(INTENT_KEY_MOBILE_NUMBER));
        viewModel.code.setValue(getIntent().getStringExtra(INTENT_KEY_WE_CHAT_NAME));
        dataBinding.setAccountManager(viewModel);

        // Resetting to false keeps a recreated activity from rerunning the WeChat flow when
        // LiveData redelivers its last value. The false callback this triggers fails the guard.
        viewModel.codeError.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                handleResult(value);
            }

            public void handleResult(@Nullable Boolean value) {
                if (value != null && value) {
                    LoginManager.getInstance(AccountManagerActivity.this).bindWechat(AccountManagerActivity.this);
                    viewModel.codeError.setValue(false);
                    new EventTracker.Builder()
                            .setPage("AccountManagerActivity")
                            .setAction("onclick")
                            .setEvent("item_account_wechat_click")
                            .send();
                }
            }
        });

        // Same consume-once pattern as above, here for the mobile row.
        viewModel.phoneError.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                handleResult(value);
            }

            public void handleResult(@Nullable Boolean value) {
                if (value != null && value) {
                    LoginManager.getInstance(AccountManagerActivity.this).openAccountPage(AccountManagerActivity.this);
                    viewModel.phoneError.setValue(false);
                    new EventTracker.Builder()
                            .setPage("AccountManagerActivity")
                            .setAction("onclick")
                            .setEvent("item_account_mobile_click")
                            .send();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on each resume, including returns from the WeChat or account pages started above.
        new EventTracker.Builder()
                .setPage("AccountManagerActivity")
                .setAction("show")
                .setEvent("page_account_manager_show")
                .send();
    }

}
