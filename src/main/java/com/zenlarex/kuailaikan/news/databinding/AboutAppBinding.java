/*
 * Declares the view references and bindable variables of the about-app binding and leaves the
 * setters to a subclass. The constructor stores the status bar background, the included title bar
 * binding and the version text. It attaches the include as a contained binding of this one and
 * exposes two of the same objects again under second names.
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
import com.zenlarex.cydarex.elder.viewmodel.AboutAppViewModel;
import com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel;

public abstract class AboutAppBinding extends ViewDataBinding {

    @NonNull
    public final View bgStatusbar;
    @NonNull
    public final TitleBarDefaultBinding includedTitleBar;
    @NonNull
    public final TextView versionText;
    // The names the Impl binds to (the same include and the channel text view).
    @NonNull
    public final TitleBarDefaultBinding titleBarBinding;
    @NonNull
    public final TextView channelText;
    /**
     * Values set through the abstract setters below and read by the subclass when it rebinds; each
     * may be null.
     */
    @Bindable
    protected ActivityFinisher presenter;
    @Bindable
    protected AboutAppViewModel aboutApp;
    @Bindable
    protected TitleBarViewModel titleBar;

    /**
     * The field assignments can only follow super. setContainedBinding registers the included
     * title bar binding as a child of this binding.
     */
    protected AboutAppBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , View bgStatusbar
        , TitleBarDefaultBinding includedTitleBar
        , TextView versionText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bgStatusbar = bgStatusbar;
        this.includedTitleBar = includedTitleBar;
        setContainedBinding(this.includedTitleBar);
        this.versionText = versionText;
        // These are aliases, not new views: titleBarBinding is the same object as
        // includedTitleBar, and channelText is versionText. A change made through either name
        // affects the same object.
        this.titleBarBinding = includedTitleBar;
        this.channelText = versionText;
    }

    public abstract void setPresenter(@Nullable ActivityFinisher presenter);

    public abstract void setAboutApp(@Nullable AboutAppViewModel aboutApp);

    public abstract void setTitleBar(@Nullable TitleBarViewModel titleBar);
}
