/*
 * Binds the about-us screen. The version text follows a MutableLiveData, and four tappable rows
 * call back into the view model. The setters for presenter, title bar and aboutUs each set a bit
 * in dirtyFlags and request a rebind. executeBindings takes those bits and updates only the
 * affected views, and it pushes presenter and title bar changes into the included title bar
 * binding. Clicks on the four rows go through ClickListener instances, each tagged with a source
 * id, to onClick. onClick then picks one method on the current aboutUs view model.
 */
package com.zenlarex.kuailaikan.news.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.kuailaikan.news.binding.callback.ClickListener;
import com.zenlarex.cydarex.elder.base.activity.ActivityFinisher;
import com.zenlarex.cydarex.elder.viewmodel.AboutUsViewModel;
import com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel;

public class AboutUsBindingImpl extends AboutUsBinding implements ClickListener.ClickCallback {
    private static final String[] INCLUDES = { "title_bar_default" };
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Listeners are created once in the constructor and are never replaced, so they only need
     * attaching on the initial pass.
     */
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback4;
    // bit 0: aboutUs.versionText, bit 1: titleBarLayout, bit 2: presenter, bit 3: titleBar,
    // bit 4: aboutUs, bit 5: initial binding
    private long dirtyFlags;

    public AboutUsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills fifteen slots. 0 is the root, 1 to 5 are the views that take listeners
        // or text, 6 is the title bar include, and 7 to 14 are views listed only by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(15);

        // The include sits inside the root in slot 0 and its binding goes to slot 6.
        sIncludes.setIncludes(0, INCLUDES, new int[]{6}, new int[]{R.layout.title_bar_default});

        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bg_statusbar, 7);
        sViewsWithIds.put(R.id.tv_user_protocol_title, 8);
        sViewsWithIds.put(R.id.tv_user_protocol_sub_title, 9);
        sViewsWithIds.put(R.id.tv_privacy_protocol_title, 10);
        sViewsWithIds.put(R.id.tv_privacy_protocol_sub_title, 11);
        sViewsWithIds.put(R.id.bt_permission_setting_title, 12);
        sViewsWithIds.put(R.id.bt_permission_setting_sub_title, 13);
        sViewsWithIds.put(R.id.bt_about_qtt_sub_title, 14);
    }
    private AboutUsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots: 0 for the version LiveData and 1 for the title
        // bar binding.
        super(bindingComponent, root, 2
            , (View) bindings[7]
            , (View) bindings[4]
            , (TextView) bindings[14]
            , (TextView) bindings[5]
            , (View) bindings[3]
            , (TextView) bindings[13]
            , (TextView) bindings[12]
            , (View) bindings[2]
            , (View) bindings[1]
            , (TitleBarDefaultBinding) bindings[6]
            , (TextView) bindings[11]
            , (TextView) bindings[10]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            );
        dirtyFlags = -1L;
        // Clearing the tags removes the markers that mapBindings used to find these views.
        this.btAbout.setTag(null);
        this.btAboutQttTitle.setTag(null);
        this.btPrivacyPolicy.setTag(null);
        this.llFeedback.setTag(null);
        this.llReturnback.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
            // Each ClickListener is tagged with the number that onClick switches on; the attached
            // view for each is set in executeBindings, not here.
            this.mCallback2 = new ClickListener(this, 2);
            this.mCallback1 = new ClickListener(this, 1);
            this.mCallback3 = new ClickListener(this, 3);
            this.mCallback4 = new ClickListener(this, 4);
        // Narrows the -1 set above to bit 5 alone, which every mask in executeBindings includes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 32;
        }
        // The include keeps its own flags, so it must be invalidated too or it would keep stale
        // bindings.
        titleBarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // A pending include also counts as pending for this screen.
        if (titleBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setPresenter((ActivityFinisher) variable);
        } else if (5 == variableId) {
            setTitleBar((TitleBarViewModel) variable);
        } else if (4 == variableId) {
            setAboutUs((AboutUsViewModel) variable);
        } else {
            // Any other variable id returns false and leaves everything unchanged.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPresenter(@Nullable ActivityFinisher Presenter) {
        this.presenter = Presenter;
        synchronized (this) {
            dirtyFlags |= 4;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setTitleBar(@Nullable TitleBarViewModel titleBar) {
        this.titleBar = titleBar;
        synchronized (this) {
            dirtyFlags |= 8;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setAboutUs(@Nullable AboutUsViewModel aboutUs) {
        this.aboutUs = aboutUs;
        synchronized (this) {
            // Example: bit 4 (16) matches 0x31 but neither 0x24 nor 0x28, so only the version text
            // is refreshed.
            dirtyFlags |= 16;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the include observes with the same owner as this binding.
        titleBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 holds a MutableLiveData here, not an ObservableField, matching the
                // updateLiveDataRegistration call in executeBindings.
                return onTitleChange((android.arch.lifecycle.MutableLiveData<String>) object, fieldId);
            case 1 :
                return onTitleBarChange((TitleBarDefaultBinding) object, fieldId);
        }
        return false;
    }
    private boolean onTitleChange(android.arch.lifecycle.MutableLiveData<String> Title, int fieldId) {
        // Only field id 0 sets bit 0; other ids return false and schedule nothing.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }
    private boolean onTitleBarChange(TitleBarDefaultBinding TitleBar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long localDirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags under the lock lets a setter that runs during this
            // pass start a fresh pass rather than lose its bits.
            localDirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        ActivityFinisher presenter = this.presenter;
        TitleBarViewModel titleBar = this.titleBar;
        AboutUsViewModel aboutUs = this.aboutUs;
        String aboutUsVersionTextGetValue = null;
        android.arch.lifecycle.MutableLiveData<String> aboutUsVersionText = null;

        if ((localDirtyFlags & 0x31L) != 0) {
            if (aboutUs != null) {
                aboutUsVersionText = aboutUs.versionText;
            }
            // Registers the LiveData in slot 0, replacing any earlier one. When aboutUs or its
            // versionText is null, the old one is dropped and the title text is cleared to null.
            updateLiveDataRegistration(0, aboutUsVersionText);

            if (aboutUsVersionText != null) {
                aboutUsVersionTextGetValue = aboutUsVersionText.getValue();
            }
        }
        // Bit 5 is set only by invalidateAll, so the listeners are attached on the first pass and
        // again after any full invalidation.
        if ((localDirtyFlags & 0x20L) != 0) {
            this.btAbout.setOnClickListener(mCallback4);
            this.btPrivacyPolicy.setOnClickListener(mCallback3);
            this.llFeedback.setOnClickListener(mCallback2);
            this.llReturnback.setOnClickListener(mCallback1);
        }
        if ((localDirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.btAboutQttTitle, aboutUsVersionTextGetValue);
        }
        if ((localDirtyFlags & 0x24L) != 0) {
            titleBarLayout.setPresenter(presenter);
        }
        if ((localDirtyFlags & 0x28L) != 0) {
            titleBarLayout.setTitleBar(titleBar);
        }
        // Runs the include's pending bindings now, so the title bar changes in the same pass.
        executeBindingsOn(titleBarLayout);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg) {
        // Reads the current view model at click time, so a model swapped in later is the one that
        // receives the call.
        AboutUsViewModel aboutUs = this.aboutUs;
        boolean aboutUsJavaLangObjectNull = false;
        // Each source id calls exactly one view-model method. A null aboutUs makes the click do
        // nothing, and an id not matched by any case is ignored.
        switch (sourceId) {
            case 2:
                {
                    aboutUsJavaLangObjectNull = (aboutUs) != (null);
                    if (aboutUsJavaLangObjectNull) {
                        aboutUs.onAgreementClick();
                    }
                    break;
                }
            case 1:
                {
                    aboutUsJavaLangObjectNull = (aboutUs) != (null);
                    if (aboutUsJavaLangObjectNull) {
                        aboutUs.onPrivacyClick();
                    }
                    break;
                }
            case 3:
                {
                    aboutUsJavaLangObjectNull = (aboutUs) != (null);
                    if (aboutUsJavaLangObjectNull) {
                        aboutUs.onUpdateClick();
                    }
                    break;
                }
            case 4:
                {
                    aboutUsJavaLangObjectNull = (aboutUs) != (null);
                    if (aboutUsJavaLangObjectNull) {
                        aboutUs.onFeedbackClick();
                    }
                    break;
                }
        }
    }
}
