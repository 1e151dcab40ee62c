package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenlarex.cydarex.elder.viewmodel.UserCenterViewModel;

/**
 * The user-center header (item_user_center_header) as the user-center screen binds it: a
 * UserCenterViewModel. The layout's binding is ItemUserCenterHeaderBinding.
 */
public abstract class UserCenterHeaderBinding extends ViewDataBinding {

    protected UserCenterHeaderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable UserCenterViewModel viewModel);
}
