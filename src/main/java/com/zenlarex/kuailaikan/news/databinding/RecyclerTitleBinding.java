/*
 * Base binding for a screen with a status-bar background view, a RecyclerView and an included
 * default title bar. It holds two bindable models, an ActivityFinisher and a TitleBarViewModel,
 * whose setters the subclass implements.
 */
package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class RecyclerTitleBinding extends ViewDataBinding {

    @NonNull
    public final android.view.View bgStatusbar;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;
    @NonNull
    public final TitleBarDefaultBinding titleBar;
    /**
     * Typed as ActivityFinisher; the subclass forwards it to the title bar as its presenter.
     */
    @Bindable
    protected com.zenlarex.cydarex.elder.base.activity.ActivityFinisher viewModel;
    @Bindable
    protected com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel titleBarViewModel;

    protected RecyclerTitleBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.view.View bgStatusbar, android.support.v7.widget.RecyclerView recyclerView, TitleBarDefaultBinding titleBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bgStatusbar = bgStatusbar;
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
        // Registers the included title bar as a child of this binding, so a rebind that the title
        // bar requests runs through this binding.
        setContainedBinding(this.titleBar);
    }
    public abstract void setViewModel(@Nullable com.zenlarex.cydarex.elder.base.activity.ActivityFinisher viewModel);
    public abstract void setTitleBarViewModel(@Nullable com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel titleBarViewModel);

}
