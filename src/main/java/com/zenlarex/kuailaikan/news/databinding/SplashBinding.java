package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Splash screen: an ad container and a skip button driven by a SplashViewModel.
 */
public abstract class SplashBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.FrameLayout adContainer;
    @NonNull
    public final android.widget.TextView skipButton;
    @Bindable
    protected com.zenlarex.cydarex.elder.viewmodel.SplashViewModel viewModel;

    protected SplashBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout adContainer, android.widget.TextView skipButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adContainer = adContainer;
        this.skipButton = skipButton;
    }
    public abstract void setViewModel(@Nullable com.zenlarex.cydarex.elder.viewmodel.SplashViewModel viewModel);

}
