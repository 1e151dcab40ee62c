/*
 * Binds a recycler screen whose only data-driven part is the included title bar. The
 * ActivityFinisher and TitleBarViewModel set here become the title bar's presenter and title bar
 * model. Each setter marks one dirty bit and requests a rebind. executeBindings forwards only the
 * models whose bits are set, then runs the title bar's own bindings in the same pass.
 * invalidateAll and setLifecycleOwner are passed down to the title bar as well.
 */
package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenlarex.kuailaikan.news.R;

public class RecyclerTitleAltBindingImpl extends RecyclerTitleAltBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four slots: the root (0) contains title_bar_default, whose binding is slot 1.
        // bg_statusbar and recycler_view are found by id into slots 2 and 3.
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

    public RecyclerTitleAltBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RecyclerTitleAltBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot, 0, which onFieldChange treats as the title bar binding.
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
     * 0x8 is in both masks executeBindings tests (0xa and 0xc), so a full pass forwards both
     * models. The title bar is invalidated alongside.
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
     * Reports pending work if this binding has dirty bits or the title bar still has unbound
     * changes.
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
        // Id 2 goes to setViewModel and id 5 to setTitleBarViewModel. Any other id returns false
        // and changes nothing.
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
     * The setters mark 0x2 and 0x4 respectively, notify under the same ids setVariable uses, and
     * request a rebind. The bits accumulate until the next pass.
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
     * A title bar change with field id 0 sets 0x1. That bit is in neither mask, so the next pass
     * forwards no model but still runs the title bar's bindings.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenlarex.cydarex.elder.base.activity.ActivityFinisher viewModel = this.viewModel;
        com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel titleBarViewModel = this.titleBarViewModel;
        // 0xa = 0x8 | 0x2: a full invalidation or a new viewModel, which is passed on as the
        // presenter. 0xc = 0x8 | 0x4 does the same for the title bar model.
        if ((dirtyFlags & 0xaL) != 0) {

            this.titleBar.setPresenter(viewModel);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.titleBar.setTitleBar(titleBarViewModel);
        }
        // Runs the title bar's pending bindings after both models are forwarded, so its views
        // reflect them in this pass.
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
