package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenlarex.kuailaikan.news.binding.callback.ClickListener;

public class NewUserRedPackUnLoginBindingImpl extends NewUserRedPackUnLoginBinding implements ClickListener.ClickCallback {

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
    private final android.support.constraint.ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener bindClickListener;
    @Nullable
    private final android.view.View.OnClickListener unbindClickListener;

    public NewUserRedPackUnLoginBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots with no includes or id map: 0 is the root, and 1 and 2 are tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NewUserRedPackUnLoginBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local slot, which holds viewModel.redPackText. Slot 2 becomes leftImage and slot 1 becomes
        // rightImage.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        // The mapping tags are cleared so these views are not taken for unbound ones later.
        this.leftImage.setTag(null);
        this.rightImage.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        bindClickListener = new ClickListener(this, 2);
        unbindClickListener = new ClickListener(this, 1);
        // The all-ones initial mask is narrowed to 0x4, which forces every section, including the
        // listener setup.
        invalidateAll();
    }

    /**
     * Flag 2 is part of both masks, so this alone rebinds everything.
     */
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
            setViewModel((com.zenlarex.cydarex.elder.viewmodel.NewUserRedPackUnLoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets flag 1, notifies with id 4, and schedules a rebind.
     */
    @Override
    public void setViewModel(@Nullable com.zenlarex.cydarex.elder.viewmodel.NewUserRedPackUnLoginViewModel viewModel) {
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
                return onViewModelTextChanged((android.arch.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the text flag. Other ids cause no rebind.
     */
    private boolean onViewModelTextChanged(android.arch.lifecycle.MutableLiveData<String> viewModelText, int fieldId) {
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
        // The flags are copied and cleared under the lock, so a change during binding starts a new
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenlarex.cydarex.elder.viewmodel.NewUserRedPackUnLoginViewModel viewModel = this.viewModel;
        java.lang.String viewModelTextGetValue = null;
        android.arch.lifecycle.MutableLiveData<String> viewModelText = null;

        // 0x7 means a full rebind, a new viewModel, or a text change.
        if ((dirtyFlags & 0x7L) != 0) {


            if (viewModel != null) {
                // read viewModel.redPackText
                viewModelText = viewModel.redPackText;
            }
            // Registration runs even when viewModelText is null, so slot 0 tracks the current
            // viewModel.
            updateLiveDataRegistration(0, viewModelText);


            if (viewModelText != null) {
                // read viewModel.redPackText.getValue()
                viewModelTextGetValue = viewModelText.getValue();
            }
        }
        // Listeners are attached only on a full rebind. leftImage closes (id 2) and rightImage
        // opens (id 1).
        if ((dirtyFlags & 0x4L) != 0) {

            this.leftImage.setOnClickListener(bindClickListener);
            this.rightImage.setOnClickListener(unbindClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The value passed is null when viewModel, its text, or the text's value is null.
            com.zenlarex.cydarex.elder.binding.ImageBindings.loadImage(this.rightImage, viewModelTextGetValue);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel is read when the click happens. If it is null, the click does nothing.
        switch(sourceId) {
            case 1: {
                com.zenlarex.cydarex.elder.viewmodel.NewUserRedPackUnLoginViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onOpenClick();
                }
                break;
            }
            case 2: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                com.zenlarex.cydarex.elder.viewmodel.NewUserRedPackUnLoginViewModel viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onCloseClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.redPackText
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/

}
