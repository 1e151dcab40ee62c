package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Privacy protection dialog: title, content and agree/refuse buttons driven by a PrivacyProtectViewModel.
 */
public abstract class PrivacyProtectBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView contentText;
    @NonNull
    public final android.widget.TextView agreeButton;
    @NonNull
    public final android.widget.TextView refuseButton;
    @Bindable
    protected com.zenlarex.cydarex.elder.viewmodel.PrivacyProtectViewModel viewModel;

    protected PrivacyProtectBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView titleText, android.widget.TextView contentText
        , android.widget.TextView agreeButton, android.widget.TextView refuseButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.contentText = contentText;
        this.agreeButton = agreeButton;
        this.refuseButton = refuseButton;
    }
    public abstract void setViewModel(@Nullable com.zenlarex.cydarex.elder.viewmodel.PrivacyProtectViewModel viewModel);

}
