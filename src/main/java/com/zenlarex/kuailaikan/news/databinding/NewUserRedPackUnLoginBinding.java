/*
 * Base binding for a layout with a left and a right image and a NewUserRedPackUnLoginViewModel.
 * The subclass locates the views and implements setViewModel.
 */
package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class NewUserRedPackUnLoginBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView leftImage;
    @NonNull
    public final android.widget.ImageView rightImage;
    @Bindable
    protected com.zenlarex.cydarex.elder.viewmodel.NewUserRedPackUnLoginViewModel viewModel;

    protected NewUserRedPackUnLoginBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView leftImage, android.widget.ImageView rightImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftImage = leftImage;
        this.rightImage = rightImage;
    }
    public abstract void setViewModel(@Nullable com.zenlarex.cydarex.elder.viewmodel.NewUserRedPackUnLoginViewModel viewModel);

}
