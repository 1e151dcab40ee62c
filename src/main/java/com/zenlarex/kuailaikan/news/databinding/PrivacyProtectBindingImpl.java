package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenlarex.kuailaikan.news.binding.callback.ClickListener;

public class PrivacyProtectBindingImpl extends PrivacyProtectBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener agreeClickListener;
    @Nullable
    private final android.view.View.OnClickListener refuseClickListener;

    public PrivacyProtectBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root; 1 to 4 are the tagged title, content, agree and refuse views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PrivacyProtectBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local slots: 0 holds viewModel.title, 1 holds viewModel.content.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.titleText.setTag(null);
        this.contentText.setTag(null);
        this.agreeButton.setTag(null);
        this.refuseButton.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        agreeClickListener = new ClickListener(this, 1);
        refuseClickListener = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
            setViewModel((com.zenlarex.cydarex.elder.viewmodel.PrivacyProtectViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenlarex.cydarex.elder.viewmodel.PrivacyProtectViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelTitleChanged((android.arch.lifecycle.MutableLiveData<String>) object, fieldId);
            case 1 :
                return onViewModelContentChanged((android.arch.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelTitleChanged(android.arch.lifecycle.MutableLiveData<String> viewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onViewModelContentChanged(android.arch.lifecycle.MutableLiveData<String> viewModelContent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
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
        com.zenlarex.cydarex.elder.viewmodel.PrivacyProtectViewModel viewModel = this.viewModel;
        android.arch.lifecycle.MutableLiveData<String> viewModelTitle = null;
        android.arch.lifecycle.MutableLiveData<String> viewModelContent = null;
        java.lang.String viewModelTitleGetValue = null;
        java.lang.String viewModelContentGetValue = null;

        if ((dirtyFlags & 0xdL) != 0) {
            if (viewModel != null) {
                // read viewModel.title
                viewModelTitle = viewModel.title;
            }
            updateLiveDataRegistration(0, viewModelTitle);
            if (viewModelTitle != null) {
                viewModelTitleGetValue = viewModelTitle.getValue();
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            if (viewModel != null) {
                // read viewModel.content
                viewModelContent = viewModel.content;
            }
            updateLiveDataRegistration(1, viewModelContent);
            if (viewModelContent != null) {
                viewModelContentGetValue = viewModelContent.getValue();
            }
        }
        // Listeners are attached only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.agreeButton.setOnClickListener(agreeClickListener);
            this.refuseButton.setOnClickListener(refuseClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitleGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, viewModelContentGetValue);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel is read when the click happens. If it is null, the click does nothing.
        com.zenlarex.cydarex.elder.viewmodel.PrivacyProtectViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            // 1 agrees, 2 refuses.
            viewModel.setAgreeState(sourceId == 1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel.content
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/

}
