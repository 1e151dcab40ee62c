/*
 * Binds the about-app screen's layout to its view models: the included title bar and the channel
 * and version texts. Setters store a variable, set its bit in dirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the lock and updates only the views
 * whose bits are set. The channel text follows an ObservableField registered in observable slot 0,
 * and changes to it come back through onFieldChange. The title bar include keeps its own flags, so
 * invalidation, pending checks, lifecycle owner and execution are each forwarded to it.
 */
package com.zenlarex.kuailaikan.news.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.core.utils.AppVersionUtils;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.elder.base.activity.ActivityFinisher;
import com.zenlarex.cydarex.elder.binding.TextBindings;
import com.zenlarex.cydarex.elder.viewmodel.AboutAppViewModel;
import com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel;

public class AboutAppBindingImpl extends AboutAppBinding {
    /**
     * Names the one included layout, whose binding the static block places in slot 3 of the
     * bindings array.
     */
    private static final String[] INCLUDES = { "title_bar_default" };
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final TextView versionText;
    // bit 0: aboutApp.channel, bit 1: titleBarBinding, bit 2: presenter, bit 3: titleBar,
    // bit 4: aboutApp, bit 5: initial binding
    private long dirtyFlags;

    public AboutAppBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills five slots: 0 the root, 1 the channel text, 2 the version text, 3 the
        // included title bar binding, and 4 the status bar background, which is listed only by its
        // id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);

        // The include sits inside the view in slot 0, and its binding goes to slot 3, which the
        // private constructor casts to TitleBarDefaultBinding.
        sIncludes.setIncludes(0, INCLUDES, new int[]{3}, new int[]{R.layout.title_bar_default});

        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bg_statusbar, 4);
    }
    private AboutAppBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots; onFieldChange handles slot 0 for the channel
        // field and slot 1 for the title bar binding.
        super(bindingComponent, root, 2
            , (View) bindings[4]
            , (TitleBarDefaultBinding) bindings[3]
            , (TextView) bindings[1]
            );
        dirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clearing the tag removes the marker that mapBindings used to find this view in the
        // layout.
        this.rootLayout.setTag(null);
        this.versionText = (TextView) bindings[2];
        this.versionText.setTag(null);
        this.channelText.setTag(null);
        setRootTag(root);
        // The -1 set above is replaced here by bit 5 alone, so the first pass runs every branch in
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing drops any other pending bits, but every mask in
            // executeBindings includes 0x20, so the next pass redoes all bindings anyway.
            dirtyFlags = 32;
        }
        // The include keeps its own dirty flags, so it must be invalidated separately.
        titleBarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included title bar counts as pending for this screen as well.
        if (titleBarBinding.hasPendingBindings()) {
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
            setAboutApp((AboutAppViewModel) variable);
        } else {
            // Any other id returns false, so the caller can tell that the variable does not belong
            // to this layout.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPresenter(@Nullable ActivityFinisher Presenter) {
        this.presenter = Presenter;
        synchronized (this) {
            // Bit 2 matches only mask 0x24, so the next pass just pushes the presenter into the
            // title bar include.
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
    public void setAboutApp(@Nullable AboutAppViewModel aboutApp) {
        this.aboutApp = aboutApp;
        synchronized (this) {
            // Example: if only bit 4 is set, 16 & 0x31 is nonzero, so the channel is read and
            // registered again, while 16 & 0x24 and 16 & 0x28 are both zero, so the title bar is
            // left alone.
            dirtyFlags |= 16;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the included binding observes with the same owner as this one.
        titleBarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was passed to updateRegistration; an unknown slot returns
        // false and schedules no rebind.
        switch (localFieldId) {
            case 0 :
                return onTitleChange((ObservableField<String>) object, fieldId);
            case 1 :
                return onTitleBarChange((TitleBarDefaultBinding) object, fieldId);
        }
        return false;
    }
    private boolean onTitleChange(ObservableField<String> Title, int fieldId) {
        // Only field id 0 sets bit 0; any other id returns false and nothing is rebound.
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
            // Taking and clearing the flags under the lock means a setter that runs during this
            // pass sets its bits again and causes another pass, rather than being lost.
            localDirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        ActivityFinisher presenter = this.presenter;
        TitleBarViewModel titleBar = this.titleBar;
        AboutAppViewModel aboutApp = this.aboutApp;
        String aboutAppChannelGet = null;
        ObservableField<String> aboutAppChannel = null;

        if ((localDirtyFlags & 0x31L) != 0) {
            if (aboutApp != null) {
                aboutAppChannel = aboutApp.channel;
            }
            // Called even when the value is null, so a missing aboutApp or channel drops
            // observation of the old field and leaves the channel text null.
            updateRegistration(0, aboutAppChannel);


            if (aboutAppChannel != null) {
                aboutAppChannelGet = aboutAppChannel.get();
            }
        }

        // Auto-size and the manifest's version are set only on the initial pass; nothing observed
        // changes them later.
        if ((localDirtyFlags & 0x20L) != 0) {
                TextBindings.setAutoSize(this.versionText, true);
                TextViewBindingAdapter.setText(this.versionText, this.versionText.getResources().getString(R.string.about_version, AppVersionUtils.getVersionName()));
        }
        if ((localDirtyFlags & 0x24L) != 0) {
            titleBarBinding.setPresenter(presenter);
        }
        if ((localDirtyFlags & 0x28L) != 0) {
            titleBarBinding.setTitleBar(titleBar);
        }
        if ((localDirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.channelText, aboutAppChannelGet);
        }
        // Runs the include's pending bindings now, so the title bar updates in the same pass.
        executeBindingsOn(titleBarBinding);
    }
}
