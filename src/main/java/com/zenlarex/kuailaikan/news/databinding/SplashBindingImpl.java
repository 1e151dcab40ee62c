package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenlarex.kuailaikan.news.binding.callback.ClickListener;

public class SplashBindingImpl extends SplashBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zenlarex.kuailaikan.news.R.id.ad_container, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener skipClickListener;

    public SplashBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root, 1 the tagged skip button, 2 the ad container found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SplashBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local slot, which holds viewModel.skipText.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.skipButton.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        skipClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 4 (viewModel) is accepted. Any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setViewModel((com.zenlarex.cydarex.elder.viewmodel.SplashViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenlarex.cydarex.elder.viewmodel.SplashViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelSkipTextChanged((android.arch.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelSkipTextChanged(android.arch.lifecycle.MutableLiveData<String> viewModelSkipText, int fieldId) {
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
        com.zenlarex.cydarex.elder.viewmodel.SplashViewModel viewModel = this.viewModel;
        java.lang.String viewModelSkipTextGetValue = null;
        android.arch.lifecycle.MutableLiveData<String> viewModelSkipText = null;

        if ((dirtyFlags & 0x7L) != 0) {


            if (viewModel != null) {
                // read viewModel.skipText
                viewModelSkipText = viewModel.skipText;
            }
            updateLiveDataRegistration(0, viewModelSkipText);


            if (viewModelSkipText != null) {
                // read viewModel.skipText.getValue()
                viewModelSkipTextGetValue = viewModelSkipText.getValue();
            }
        }
        // Listeners are attached only on a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {

            this.skipButton.setOnClickListener(skipClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.skipButton, viewModelSkipTextGetValue);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel is read when the click happens. If it is null, the click does nothing.
        com.zenlarex.cydarex.elder.viewmodel.SplashViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.onSkipClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.skipText
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/

}
