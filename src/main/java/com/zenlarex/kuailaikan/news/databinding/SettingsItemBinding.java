/*
 * Declares the binding contract for a settings row: the title and subTitle TextViews, the bindable
 * item and handler fields, and abstract setters that the generated implementation fills in.
 */
package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zenlarex.cydarex.elder.binding.ClickCallback;
import com.zenlarex.cydarex.elder.model.SettingsItemModel;

public abstract class SettingsItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView subTitle;
  @NonNull
  public final TextView title;
  @Bindable
  protected SettingsItemModel mItem;
  @Bindable
  protected ClickCallback mHandler;

  protected SettingsItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView subTitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subTitle = subTitle;
    this.title = title;
  }

  /**
   * In SettingsItemBindingImpl, a setter stores the value, marks its dirty bit, notifies the
   * property and requests a rebind, and it accepts null.
   */
  public abstract void setItem(@Nullable SettingsItemModel item);

  public abstract void setHandler(@Nullable ClickCallback handler);
}
