/*
 * Binds a recycler screen whose data reaches only the included title bar. The TitleBarViewModel
 * and ActivityFinisher set here are forwarded to it as its title bar model and its presenter.
 * Setters mark a dirty bit and request a rebind. executeBindings consumes the bits, forwards the
 * models whose bits are set, and then runs the title bar's bindings in the same pass.
 * invalidateAll and setLifecycleOwner also reach the title bar.
 */
package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenlarex.kuailaikan.news.R;

public class RecyclerTitleBindingImpl extends RecyclerTitleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four slots: slot 1 is the binding of the title_bar_default layout contained in the root
        // (slot 0). Slots 2 and 3 are bg_statusbar and recycler_view, found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
                new String[] {"title_bar_default"},
                new int[] {1},
                new int[] {R.layout.title_bar_default});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bg_statusbar, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;

    public RecyclerTitleBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RecyclerTitleBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot, 0, which onFieldChange maps to the title bar binding.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[2]
            , (android.support.v7.widget.RecyclerView) bindings[3]
            , (TitleBarDefaultBinding) bindings[1]
            );
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Setting only 0x8 is enough for a full pass, because both of executeBindings' masks (0xc and
     * 0xa) include it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        titleBar.invalidateAll();
        requestRebind();
    }

    /**
     * Pending work exists if this binding has dirty bits or the title bar reports its own.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 2 is the ActivityFinisher and id 5 is the title bar model. Any other id returns
        // false, and a value of the wrong type fails at the cast.
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((com.zenlarex.cydarex.elder.base.activity.ActivityFinisher) variable);
        }
        else if (5 == variableId) {
            setTitleBarViewModel((com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * setViewModel marks 0x2 and setTitleBarViewModel marks 0x4. Each notifies under its
     * setVariable id and requests a rebind.
     */
    @Override
    public void setViewModel(@Nullable com.zenlarex.cydarex.elder.base.activity.ActivityFinisher viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setTitleBarViewModel(@Nullable com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel titleBarViewModel) {
        this.titleBarViewModel = titleBarViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * A title bar change with field id 0 sets 0x1 and returns true; other field ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onTitleBarChanged((TitleBarDefaultBinding) object, fieldId);
        }
        return false;
    }
    private boolean onTitleBarChanged(TitleBarDefaultBinding titleBar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Takes and clears the bits under the lock, so changes made during this pass are kept for the
     * next one.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenlarex.cydarex.elder.base.activity.ActivityFinisher viewModel = this.viewModel;
        com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel titleBarViewModel = this.titleBarViewModel;
        // 0xc = 0x8 | 0x4: a full invalidation or a new title bar model. The title bar model is
        // forwarded here before the presenter.
        if ((dirtyFlags & 0xcL) != 0) {

            this.titleBar.setTitleBar(titleBarViewModel);
        }
        // 0xa = 0x8 | 0x2: a full invalidation or a new viewModel, passed on as the title bar's
        // presenter.
        if ((dirtyFlags & 0xaL) != 0) {

            this.titleBar.setPresenter(viewModel);
        }
        // Executes the title bar's pending bindings in this same pass, after its models are set.
        // This runs even when only 0x1 was dirty.
        executeBindingsOn(titleBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): titleBar
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): titleBarViewModel
        flag 3 (0x8L): null
    flag mapping end*/

}
