/*
 * Declares the base binding for the about-us screen. It holds the views that the layout exposes,
 * the included title bar binding and three bindable variables. The concrete binding class supplies
 * the setters for those variables and fills these fields through the constructor. The setters also
 * mark the variables dirty so that they get rebound.
 */
package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zenlarex.cydarex.elder.base.activity.ActivityFinisher;
import com.zenlarex.cydarex.elder.viewmodel.AboutUsViewModel;
import com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel;

public abstract class AboutUsBinding extends ViewDataBinding {
    @NonNull
    public final View bgStatusbar;
    @NonNull
    public final View btAbout;
    @NonNull
    public final TextView btAboutQttSubTitle;
    @NonNull
    public final TextView btAboutQttTitle;
    @NonNull
    public final View btPrivacyPolicy;
    @NonNull
    public final TextView btPermissionSettingSubTitle;
    @NonNull
    public final TextView btPermissionSettingTitle;
    @NonNull
    public final View llFeedback;
    @NonNull
    public final View llReturnback;
    /**
     * Binding of the included title bar. It is final and non-null, so callers can reach the
     * include's variables through it directly.
     */
    @NonNull
    public final TitleBarDefaultBinding titleBarLayout;
    @NonNull
    public final TextView tvPrivacyProtocolSubTitle;
    @NonNull
    public final TextView tvPrivacyProtocolTitle;
    @NonNull
    public final TextView tvUserProtocolSubTitle;
    @NonNull
    public final TextView tvUserProtocolTitle;
    /**
     * Protected and only written by the subclass setters, so reads in the subclass see the value
     * set most recently.
     */
    @Bindable
    protected AboutUsViewModel aboutUs;
    @Bindable
    protected TitleBarViewModel titleBar;
    @Bindable
    protected ActivityFinisher presenter;

    /**
     * Each view argument is stored in the public field of the same name. localFieldCount is passed
     * to the superclass as the number of observable slots.
     */
    protected AboutUsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , View bgStatusbar, View btAbout, TextView btAboutQttSubTitle, TextView btAboutQttTitle
        , View btPrivacyPolicy, TextView btPermissionSettingSubTitle
        , TextView btPermissionSettingTitle, View llFeedback, View llReturnback
        , TitleBarDefaultBinding titleBarLayout, TextView tvPrivacyProtocolSubTitle
        , TextView tvPrivacyProtocolTitle, TextView tvUserProtocolSubTitle
        , TextView tvUserProtocolTitle) {
        super(bindingComponent, root, localFieldCount);
        this.bgStatusbar = bgStatusbar;
        this.btAbout = btAbout;
        this.btAboutQttSubTitle = btAboutQttSubTitle;
        this.btAboutQttTitle = btAboutQttTitle;
        this.btPrivacyPolicy = btPrivacyPolicy;
        this.btPermissionSettingSubTitle = btPermissionSettingSubTitle;
        this.btPermissionSettingTitle = btPermissionSettingTitle;
        this.llFeedback = llFeedback;
        this.llReturnback = llReturnback;
        this.titleBarLayout = titleBarLayout;
        // Registers the include as a child binding, so that it is linked to this binding's
        // lifecycle and rebinding.
        setContainedBinding(this.titleBarLayout);
        this.tvPrivacyProtocolSubTitle = tvPrivacyProtocolSubTitle;
        this.tvPrivacyProtocolTitle = tvPrivacyProtocolTitle;
        this.tvUserProtocolSubTitle = tvUserProtocolSubTitle;
        this.tvUserProtocolTitle = tvUserProtocolTitle;
    }
    /**
     * These three setters, for title bar, presenter and about-us, are what subclasses implement;
     * setVariable there routes variable ids to them.
     */
    public abstract void setTitleBar(@Nullable TitleBarViewModel titleBar);
    public abstract void setPresenter(@Nullable ActivityFinisher presenter);
    public abstract void setAboutUs(@Nullable AboutUsViewModel aboutUs);
}
