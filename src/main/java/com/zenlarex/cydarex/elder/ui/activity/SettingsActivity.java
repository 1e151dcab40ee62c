/*
 * Builds the settings screen as a RecyclerView of four data-bound cells backed by one
 * SettingsViewModel: account, check update, about us and logout. onCreate asks the view model to
 * load user info, adds the cells, then observes three Boolean events that open
 * AccountManagerActivity, AboutUsActivity or MainActivity. Each observer acts only on true and
 * writes false back, so it fires once. The update row acts directly in the activity through
 * AppUpdater, while the account and about-us rows hand their clicks to the view model. The logout
 * cell binds the view model itself.
 */
package com.zenlarex.cydarex.elder.ui.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norvarel.cydarex.utils.statusbar.StatusBarConfig;
import com.zenlarex.allspark.takara.upgrade.AppUpdater;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.kuailaikan.news.databinding.RecyclerTitleBinding;
import com.zenlarex.kuailaikan.news.databinding.SettingsBinding;
import com.zenlarex.kuailaikan.news.databinding.SettingsItemBinding;
import com.zenlarex.open.common.tracking.EventTracker;
import com.zenlarex.qkbase.main.MainActivity;
import com.zenlarex.cydarex.elder.base.activity.ActivityFinisher;
import com.zenlarex.cydarex.elder.base.databinding.DataBindingAdapter;
import com.zenlarex.cydarex.elder.base.ui.BaseElderActivity;
import com.zenlarex.cydarex.elder.binding.ClickCallback;
import com.zenlarex.cydarex.elder.viewmodel.SettingsViewModel;
import com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel;
import com.lanvitix.celladapter.cell.BaseCell;
import com.lanvitix.celladapter.CellAdapter;

import java.util.HashMap;

public class SettingsActivity extends BaseElderActivity {

    /**
     * Kept in a field because the cells' bindData methods run later, when the RecyclerView binds
     * them, and must read the same instance.
     */
    private SettingsViewModel viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerTitleBinding dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_settings);
        // In this layout the variable named viewModel holds the ActivityFinisher, not the
        // SettingsViewModel.
        dataBinding.setViewModel(new ActivityFinisher(this));

        // init TitleBarViewModel info
        TitleBarViewModel titleBarViewModel = ViewModelProviders.of(this).get(TitleBarViewModel.class);
        titleBarViewModel.title.set(getResources().getString(R.string.settings));
        dataBinding.setTitleBarViewModel(titleBarViewModel);

        viewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);
        // Started before the cells are added, so its results may arrive before or after the rows
        // bind.
        viewModel.loadUserInfo();

        CellAdapter cellAdapter = new CellAdapter();
        dataBinding.recyclerView.setAdapter(cellAdapter);
        // A vertical LinearLayoutManager stacks the cells as a single list, in the order they are
        // added below.
        dataBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // add primary menu
        cellAdapter.addChild(buildPrimaryItem());
        // add update menu
        cellAdapter.addChild(buildUpdateItem());
        // add secondary menu
        cellAdapter.addChild(buildSecondaryItem());
        // add logout button
        cellAdapter.addChild(buildLogoutItem());

        viewModel.accountEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                handleResult(value);
            }

            public void handleResult(@Nullable Boolean value) {
                if (value != null && value) {
                    Boolean isLoggedIn = viewModel.loggedIn.getValue();
                    // userName fills AccountManagerActivity's mobile extra and userAvatar fills
                    // its WeChat extra; both are read from the view model's LiveData at click
                    // time.
                    Intent intent = AccountManagerActivity.newIntent(
                            SettingsActivity.this,
                            viewModel.userName.getValue(),
                            viewModel.userAvatar.getValue()
                    );
                    startActivity(intent);
                    // Resetting to false stops a recreated activity from reopening the page when
                    // LiveData redelivers true; the false callback fails the guard.
                    viewModel.accountEvent.setValue(false);
                    new EventTracker.Builder()
                            .setPage("SettingsActivity")
                            .setAction("onclick")
                            .setEvent("item_account_manager_click")
                            .send();

                }
            }
        });

        viewModel.aboutUsEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                handleResult(value);
            }

            public void handleResult(@Nullable Boolean value) {
                if (value != null && value) {
                    // agreementUrl becomes AboutUsActivity's userProtocol and withdrawUrl becomes
                    // its privacyProtocol, following the argument order.
                    Intent intent = AboutUsActivity.newIntent(
                            SettingsActivity.this,
                            viewModel.agreementUrl.getValue(),
                            viewModel.withdrawUrl.getValue()
                    );
                    startActivity(intent);
                    viewModel.aboutUsEvent.setValue(false);
                    new EventTracker.Builder()
                            .setPage("SettingsActivity")
                            .setAction("onclick")
                            .setEvent("item_aboutus_click")
                            .send();
                }
            }
        });

        // Logout itself is not done here; this observer only navigates to MainActivity when
        // logoutEvent turns true.
        viewModel.logoutEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                handleResult(value);
            }

            public void handleResult(@Nullable Boolean value) {
                if (value != null && value) {
                    Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the
                    // activities above it, this one included, are finished.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    viewModel.logoutEvent.setValue(false);
                }
            }
        });
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        // Turns off fitsSystemWindows so the content is not inset by the system bars.
        return new StatusBarConfig.StatusBarConfigBuilder()
                .setFitsSystemWindows(false)
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on each resume, so returning from any page opened here counts as another show.
        new EventTracker.Builder()
                .setPage("SettingsActivity")
                .setAction("show")
                .setEvent("page_settings_show")
                .send();
    }

    /**
     * The update row's click runs the update check right here, with the application context, an
     * empty parameter map and two fixed flags, then sends a click tracking event. Nothing goes
     * through the view model.
     */
    private BaseCell buildUpdateItem() {
        // Each cell is a DataBindingAdapter on item_settings: bindData receives the inflated
        // binding, and this row gets updateItem for its content.
        return new DataBindingAdapter<SettingsItemBinding>(R.layout.item_settings) {
            @Override
            protected void bindData(SettingsItemBinding dataBinding) {
                dataBinding.setItem(viewModel.updateItem);
                dataBinding.setHandler(new ClickCallback() {
                    @Override
                    public void onClick(View v) {
                        new AppUpdater(getApplicationContext()).checkUpdate(SettingsActivity.this, "https://api.example/app/update/YOUR_APP_ID", new HashMap<>(), true, false);
                        new EventTracker.Builder()
                                .setPage("SettingsActivity")
                                .setAction("onclick")
                                .setEvent("item_check_update_click")
                                .send();
                    }
                });
            }
        };
    }


    /**
     * The account row binds accountItem and forwards clicks to onAccountClick instead of
     * navigating itself.
     */
    private BaseCell buildPrimaryItem() {
        return new DataBindingAdapter<SettingsItemBinding>(R.layout.item_settings) {
            @Override
            protected void bindData(SettingsItemBinding dataBinding) {
                dataBinding.setItem(viewModel.accountItem);
                dataBinding.setHandler(new ClickCallback() {
                    @Override
                    public void onClick(View v) {
                        viewModel.onAccountClick();
                    }
                });
            }
        };
    }

    /**
     * Same shape as the account row, bound to aboutUsItem and forwarding clicks to onAboutUsClick.
     */
    private BaseCell buildSecondaryItem() {
        return new DataBindingAdapter<SettingsItemBinding>(R.layout.item_settings) {
            @Override
            protected void bindData(SettingsItemBinding dataBinding) {
                dataBinding.setItem(viewModel.aboutUsItem);
                dataBinding.setHandler(new ClickCallback() {
                    @Override
                    public void onClick(View v) {
                        viewModel.onAboutUsClick();
                    }
                });
            }
        };
    }

    /**
     * The logout cell binds the whole SettingsViewModel rather than a single item with a click
     * handler. With this activity as its lifecycle owner the binding observes loggedIn, so the
     * row shows whether /personal/setting answers before or after the list binds.
     */
    private BaseCell buildLogoutItem() {
        return new DataBindingAdapter<SettingsBinding>(R.layout.item_logout) {
            @Override
            protected void bindData(SettingsBinding settingsBinding) {
                settingsBinding.setLifecycleOwner(SettingsActivity.this);
                settingsBinding.setViewModel(viewModel);
            }
        };
    }

}
