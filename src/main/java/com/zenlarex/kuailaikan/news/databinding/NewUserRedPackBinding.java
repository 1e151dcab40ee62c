/*
 * Base binding for a layout with a left and a right image driven by a NewUserRedPackViewModel. A
 * subclass supplies the view lookup and the setViewModel body.
 */
package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class NewUserRedPackBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView leftImage;
    @NonNull
    public final android.widget.ImageView rightImage;
    @Bindable
    protected com.zenlarex.cydarex.elder.viewmodel.NewUserRedPackViewModel viewModel;

    protected NewUserRedPackBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView leftImage, android.widget.ImageView rightImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftImage = leftImage;
        this.rightImage = rightImage;
    }
    public abstract void setViewModel(@Nullable com.zenlarex.cydarex.elder.viewmodel.NewUserRedPackViewModel viewModel);

}
