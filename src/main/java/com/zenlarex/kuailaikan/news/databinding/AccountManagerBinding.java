/*
 * Declares the base binding for the account manager screen. It holds the edit rows, their text
 * views, a divider, the included title bar binding and three bindable variables. A concrete
 * subclass implements the abstract setters. Four extra fields are second names for objects already
 * held, assigned once in the constructor.
 */
package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.zenlarex.cydarex.elder.base.activity.ActivityFinisher;
import com.zenlarex.cydarex.elder.viewmodel.AccountManagerViewModel;
import com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel;

public abstract class AccountManagerBinding extends ViewDataBinding {
    @NonNull
    public final View btDivider;
    @NonNull
    public final ConstraintLayout llEditNickname;
    @NonNull
    public final ConstraintLayout llEditUserPortrait;
    @NonNull
    public final TextView tvNicknameContent;
    @NonNull
    public final TextView tvPhoneNumberContent;
    @NonNull
    public final TextView tvQqContent;
    @NonNull
    public final TextView tvWeixinContent;
    /**
     * Included title bar binding. It is registered as a child binding at the end of the
     * constructor.
     */
    @NonNull
    public final TitleBarDefaultBinding titleBarLayout;
    // The names the Impl binds to (same views as the edit rows and their texts).
    @NonNull
    public final ConstraintLayout nameLayout;
    @NonNull
    public final ConstraintLayout avatarLayout;
    @NonNull
    public final TextView nicknameText;
    @NonNull
    public final TextView phoneText;
    @Bindable
    protected TitleBarViewModel titleBar;
    @Bindable
    protected ActivityFinisher presenter;
    @Bindable
    protected AccountManagerViewModel accountManager;

    /**
     * localFieldCount goes to the superclass as the number of observable slots; each view argument
     * is stored as it is given.
     */
    protected AccountManagerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , View btDivider, ConstraintLayout llEditNickname, ConstraintLayout llEditUserPortrait
        , TextView tvNicknameContent, TextView tvPhoneNumberContent, TextView tvQqContent
        , TextView tvWeixinContent, TitleBarDefaultBinding titleBarLayout) {
        super(bindingComponent, root, localFieldCount);
        this.btDivider = btDivider;
        this.llEditNickname = llEditNickname;
        this.llEditUserPortrait = llEditUserPortrait;
        this.tvNicknameContent = tvNicknameContent;
        this.tvPhoneNumberContent = tvPhoneNumberContent;
        this.tvQqContent = tvQqContent;
        this.tvWeixinContent = tvWeixinContent;
        this.titleBarLayout = titleBarLayout;
        // These four assignments reuse the constructor's arguments, so nameLayout and
        // llEditNickname hold one object, and likewise for the other three pairs. A listener or
        // text set through either name changes the same view.
        this.nameLayout = llEditNickname;
        this.avatarLayout = llEditUserPortrait;
        this.nicknameText = tvNicknameContent;
        this.phoneText = tvPhoneNumberContent;
        // Registering the include links its rebinding and lifecycle to this binding.
        setContainedBinding(this.titleBarLayout);
    }
    public abstract void setTitleBar(@Nullable TitleBarViewModel titleBar);
    public abstract void setPresenter(@Nullable ActivityFinisher presenter);
    public abstract void setAccountManager(@Nullable AccountManagerViewModel accountManager);
}
