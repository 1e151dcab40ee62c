/*
 * Declares the abstract binding for the default title bar include. It holds a title bar view model
 * and a presenter; the concrete class implements the setters that store each of them and schedule
 * a rebind. Parent screens hold this type and push their own variables into it.
 */
package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenlarex.cydarex.elder.base.activity.ActivityFinisher;
import com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel;

public abstract class TitleBarDefaultBinding extends ViewDataBinding {
    @Bindable
    protected TitleBarViewModel titleBar;
    @Bindable
    protected ActivityFinisher presenter;

    protected TitleBarDefaultBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * Implementations store the presenter that the title bar's back control will finish.
     */
    public abstract void setPresenter(@Nullable ActivityFinisher presenter);

    public abstract void setTitleBar(@Nullable TitleBarViewModel titleBar);
}
