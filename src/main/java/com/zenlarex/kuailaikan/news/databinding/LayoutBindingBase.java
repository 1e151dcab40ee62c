/*
 * Abstract base that passes the binding component, root view and observed-field count straight to
 * ViewDataBinding, adding nothing else.
 */
package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

abstract
public class LayoutBindingBase extends ViewDataBinding {
    protected LayoutBindingBase(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
