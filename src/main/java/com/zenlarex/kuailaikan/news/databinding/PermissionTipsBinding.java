package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Permission explanation dialog: title, hint and agree/refuse buttons driven by a PermissionTipsViewModel.
 */
public abstract class PermissionTipsBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView hintText;
    @NonNull
    public final android.widget.TextView agreeButton;
    @NonNull
    public final android.widget.TextView refuseButton;
    @Bindable
    protected com.zenlarex.cydarex.elder.viewmodel.PermissionTipsViewModel viewModel;

    protected PermissionTipsBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView titleText, android.widget.TextView hintText
        , android.widget.TextView agreeButton, android.widget.TextView refuseButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.hintText = hintText;
        this.agreeButton = agreeButton;
        this.refuseButton = refuseButton;
    }
    public abstract void setViewModel(@Nullable com.zenlarex.cydarex.elder.viewmodel.PermissionTipsViewModel viewModel);

}
