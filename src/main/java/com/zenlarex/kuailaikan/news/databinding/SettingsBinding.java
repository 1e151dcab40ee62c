package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * The logout row of the settings list (item_logout), driven by a SettingsViewModel.
 */
public abstract class SettingsBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView logoutButton;
    @Bindable
    protected com.zenlarex.cydarex.elder.viewmodel.SettingsViewModel viewModel;

    protected SettingsBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView logoutButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.logoutButton = logoutButton;
    }
    public abstract void setViewModel(@Nullable com.zenlarex.cydarex.elder.viewmodel.SettingsViewModel viewModel);

}
