/*
 * Binds the title bar include: a back button and a title text. setPresenter and setTitleBar set
 * bits in dirtyFlags and request a rebind. The title is an ObservableField registered in
 * observable slot 0, so changes to it return through onFieldChange and set bit 0. executeBindings
 * takes and clears the flags, then refreshes the title, and on the initial pass it attaches the
 * back-button listener. A back tap reaches onClick, which calls finish on the current presenter if
 * one is set.
 */
package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlarex.kuailaikan.news.binding.callback.ClickListener;
import com.zenlarex.cydarex.elder.base.activity.ActivityFinisher;
import com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel;

public class TitleBarDefaultBindingImpl extends TitleBarDefaultBinding implements ClickListener.ClickCallback {
    /**
     * Both are null because this layout has no includes and no views listed only by id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final ImageView backButton;
    @NonNull
    private final TextView titleView;
    /**
     * Created once with source id 1 and attached to the back button on the initial pass.
     */
    @Nullable
    private final View.OnClickListener clickListener;
    // bit 0: titleBar.title, bit 1: presenter, bit 2: titleBar, bit 3: initial binding
    private long dirtyFlags;

    public TitleBarDefaultBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills three slots: 0 the root, 1 the back button and 2 the title text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TitleBarDefaultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observable slot, used for the title field.
        super(bindingComponent, root, 1);
        dirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.backButton = (ImageView) bindings[1];
        this.backButton.setTag(null);
        this.titleView = (TextView) bindings[2];
        // Clearing the tags removes the markers that mapBindings used to find these views.
        this.titleView.setTag(null);
        setRootTag(root);
        clickListener = new ClickListener(this, 1);
        // Narrows the -1 set above to bit 3 alone, which both masks in executeBindings include.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 8 replaces any pending bits; bit 3 alone makes the next pass redo both the
            // listener and the title.
            dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // This binding has no includes, so its own flags are the only pending state.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setPresenter((ActivityFinisher) variable);
        } else if (5 == variableId) {
            setTitleBar((TitleBarViewModel) variable);
        } else {
            // Ids other than 2 and 5 return false, so a parent that forwards an unknown id learns
            // that it was not applied.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPresenter(@Nullable ActivityFinisher Presenter) {
        this.presenter = Presenter;
        synchronized (this) {
            // Bit 2 matches no mask in executeBindings; the presenter is read at click time, so
            // setting it needs no view update.
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setTitleBar(@Nullable TitleBarViewModel titleBar) {
        this.titleBar = titleBar;
        synchronized (this) {
            // Bit 4 falls in mask 13, so a new title bar model leads to reading and registering
            // its title again.
            dirtyFlags |= 4;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Only slot 0 is used; any other slot returns false and schedules nothing.
            case 0:
                return onTitleChange((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onTitleChange(ObservableField<String> Title, int fieldId) {
        // Only field id 0 sets bit 0; other ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long localDirtyFlags;
        synchronized (this) {
            localDirtyFlags = dirtyFlags;
            // Taking and clearing the flags under the lock means changes made during the pass set
            // bits again and cause another pass.
            dirtyFlags = 0;
        }
        String titleBarTitleGet = null;
        TitleBarViewModel titleBar = this.titleBar;

        // 13 is bits 0, 2 and 3: the title field changed, a new title bar model was set, or the
        // initial pass. Example: after setTitleBar, 4 & 13 = 4, so this branch runs.
        if ((localDirtyFlags & 13L) != 0) {

            ObservableField<String> Title = null;
            if (titleBar != null) {
                Title = titleBar.title;
            }
            // Called even with null, so a missing titleBar or title drops observation of the old
            // field and leaves the title text null.
            updateRegistration(0, Title);

            if (Title != null) {
                titleBarTitleGet = Title.get();
            }
        }
        // Only bit 3 attaches the listener; it is final, so later passes leave it in place.
        if ((localDirtyFlags & 8L) != 0) {
            this.backButton.setOnClickListener(clickListener);
        }
        if ((localDirtyFlags & 13L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, titleBarTitleGet);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg) {
        ActivityFinisher presenter = this.presenter;
        boolean presenterJavaLangObjectNull = false;

        // sourceId is not checked because this binding creates only one listener; a null presenter
        // makes the tap do nothing.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {
            presenter.finish();
        }
    }
}
