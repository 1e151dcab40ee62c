/*
 * Binds an account screen's layout to an AccountManagerViewModel, and hands a presenter and a
 * title bar model on to an included title bar binding. Setters and LiveData change callbacks only
 * set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * and updates only the views whose mask bits are set. The phone and code LiveData values decide
 * each row's text and end arrow, and for the code row its text color. Taps on two rows come back
 * through onClick, which calls validatePhone or validateCode on whichever view model is set at
 * that moment.
 */
package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.kuailaikan.news.binding.callback.ClickListener;

public class AccountManagerBindingImpl extends AccountManagerBinding implements ClickListener.ClickCallback {

    /**
     * Nine binding slots. Slot 0, the root, contains the title_bar_default layout, and that
     * layout's binding is stored in slot 5.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0,
                new String[] {"title_bar_default"},
                new int[] {5},
                new int[] {R.layout.title_bar_default});
        // Views located only by id: bg_statusbar, title and title2 fill slots 6, 7 and 8. Slots 1
        // to 4 are the views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bg_statusbar, 6);
        sViewsWithIds.put(R.id.title, 7);
        sViewsWithIds.put(R.id.title2, 8);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener bindClickListener;
    /**
     * Each ClickListener carries a source id that onClick switches on: unbindClickListener uses 1
     * and bindClickListener uses 2.
     */
    @Nullable
    private final android.view.View.OnClickListener unbindClickListener;

    public AccountManagerBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree once and fills the 9-slot array that the private
        // constructor casts into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private AccountManagerBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observation slots: 0 for accountManager.phone, 1 for the title bar binding and 2
        // for accountManager.code, matching the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (android.view.View) bindings[6]
            , (android.support.constraint.ConstraintLayout) bindings[1]
            , (android.support.constraint.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (TitleBarDefaultBinding) bindings[5]
            );
        // Clears the tags that mapBindings used to find these views, so the views no longer carry
        // that lookup data.
        this.nameLayout.setTag(null);
        this.avatarLayout.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nicknameText.setTag(null);
        this.phoneText.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        bindClickListener = new ClickListener(this, 2);
        unbindClickListener = new ClickListener(this, 1);
        // Schedules the first full bind. The field initializer left mDirtyFlags all ones, and
        // invalidateAll replaces that value with 0x40.
        invalidateAll();
    }

    /**
     * Sets only 0x40, which is part of every mask executeBindings tests (0x65, 0x61, 0x64, 0x40,
     * 0x48, 0x50), so the next pass refreshes every view. The included title bar is invalidated
     * too, so its views are refreshed as well.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        titleBarLayout.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding has dirty bits or the included title bar still has
     * unbound changes.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (titleBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a value by id: 2 is the presenter, 5 the title bar model and 4 the account view
     * model. Any other id returns false and changes nothing. A value of the wrong type fails with
     * a ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setPresenter((com.zenlarex.cydarex.elder.base.activity.ActivityFinisher) variable);
        }
        else if (5 == variableId) {
            setTitleBar((com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel) variable);
        }
        else if (4 == variableId) {
            setAccountManager((com.zenlarex.cydarex.elder.viewmodel.AccountManagerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter stores its value and marks its own bit (presenter 0x8, title bar 0x10, account
     * 0x20). It then notifies observers of this binding under the same id setVariable uses and
     * asks for a rebind. The bits accumulate until executeBindings consumes them.
     */
    @Override
    public void setPresenter(@Nullable com.zenlarex.cydarex.elder.base.activity.ActivityFinisher Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setTitleBar(@Nullable com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel TitleBar) {
        this.titleBar = TitleBar;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setAccountManager(@Nullable com.zenlarex.cydarex.elder.viewmodel.AccountManagerViewModel AccountManager) {
        this.accountManager = AccountManager;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Passes the owner down so LiveData bound inside the title bar is observed under the same
     * lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        titleBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Maps a change in observation slot 0, 1 or 2 to its handler. Any other slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onTitleTextChanged((android.arch.lifecycle.MutableLiveData<String>) object, fieldId);
            case 1 :
                return onTitleBarChanged((TitleBarDefaultBinding) object, fieldId);
            case 2 :
                return onSubtitleTextChanged((android.arch.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Serves slot 0, which executeBindings registers on accountManager.phone. Only field id 0, a
     * change of the whole value, sets 0x1 and returns true; any other id returns false to report
     * no change.
     */
    private boolean onTitleTextChanged(android.arch.lifecycle.MutableLiveData<String> titleText, int fieldId) {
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
     * Slot 1: a change in the included title bar binding sets 0x2. 0x2 appears in none of
     * executeBindings' masks, so no model is forwarded, but executeBindingsOn still runs the title
     * bar's own bindings.
     */
    private boolean onTitleBarChanged(TitleBarDefaultBinding titleBar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Serves slot 2, registered on accountManager.code. It marks 0x4 so the code row is
     * recomputed.
     */
    private boolean onSubtitleTextChanged(android.arch.lifecycle.MutableLiveData<String> subtitleText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Copies and clears the dirty bits under the lock, so a change that arrives during this pass
     * sets fresh bits for the next pass instead of being lost. Values are computed first; the
     * views are written afterwards under the same masks.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String phoneTextPleaseBindMobile = null;
        android.arch.lifecycle.MutableLiveData<String> phoneText = null;
        com.zenlarex.cydarex.elder.base.activity.ActivityFinisher presenter = this.presenter;
        android.graphics.drawable.Drawable phoneTextAndroidDrawableRightReferenceIconSettingsItemRightArrow = null;
        boolean phoneTextPhoneParseBooleanTextLengthGt0 = false;
        java.lang.String codeText = null;
        int phoneTextPhoneParseIntTextLengthAndroidRColorBlack133J5J5J5 = 0;
        android.arch.lifecycle.MutableLiveData<String> code = null;
        boolean isBind = false;
        com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel titleBar = this.titleBar;
        android.graphics.drawable.Drawable codeTextAndroidDrawableRightReferenceIconSettingsItemRightArrow = null;
        java.lang.String codeTextPleaseBindWeChat = null;
        com.zenlarex.cydarex.elder.viewmodel.AccountManagerViewModel accountManager = this.accountManager;
        java.lang.String text = null;

        // 0x65 is the union of the phone mask 0x61 and the code mask 0x64. When only the presenter
        // or title bar bits are set, no LiveData is read.
        if ((dirtyFlags & 0x65L) != 0) {


                // 0x61 = 0x40 | 0x20 | 0x1, which covers a full invalidation, a new
                // accountManager, or a change in its phone value.
                if ((dirtyFlags & 0x61L) != 0) {
                        if(accountManager != null) {
                            // read accountManager.phone
                            phoneText = accountManager.phone;
                        }
                        // Re-points slot 0 at the current phone LiveData, so after accountManager
                        // is replaced the old object's LiveData no longer triggers rebinds. With a
                        // null accountManager the slot is given null.
                        updateLiveDataRegistration(0, phoneText);
                        if (phoneText != null) {
                            // read accountManager.phone.getValue()
                            text = phoneText.getValue();
                        }
                        // Null and empty both count as unbound: null gives length 0, so the result
                        // is false, while "abc" gives 3 > 0, so the result is true.
                        phoneTextPhoneParseBooleanTextLengthGt0 = ((text!=null? text.length():0) > 0);
                    if((dirtyFlags & 0x61L) != 0) {
                        if(phoneTextPhoneParseBooleanTextLengthGt0) {
                                dirtyFlags |= 0x400L;
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x2000L;
                        }
                    }


                        // accountManager.phone not empty ? null : @drawable/icon_settings_item_right_arrow
                        phoneTextAndroidDrawableRightReferenceIconSettingsItemRightArrow = phoneTextPhoneParseBooleanTextLengthGt0 ? null : getDrawableFromResource(this.nicknameText, R.drawable.icon_settings_item_right_arrow);
                }
                if ((dirtyFlags & 0x64L) != 0) {
                        if(accountManager != null) {
                            // read accountManager.code
                            code = accountManager.code;
                        }
                        // Re-points slot 2 at the current code LiveData, in the same way as slot 0
                        // is re-pointed for phone.
                        updateLiveDataRegistration(2, code);
                        if (code != null) {
                            // read accountManager.code.getValue()
                            codeText = code.getValue();
                        }
                        // isBind is true only for a non-null, non-empty code. A null
                        // accountManager leaves code and codeText null, so isBind is false.
                        isBind = ((codeText!=null? codeText.length():0) > 0);
                    if((dirtyFlags & 0x64L) != 0) {
                        if(isBind) {
                                dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x1000L;
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x800L;
                                dirtyFlags |= 0x8000L;
                        }
                    }


                    // accountManager.code not empty ? @color/black_333333 : @color/color_999C9B
                    phoneTextPhoneParseIntTextLengthAndroidRColorBlack133J5J5J5 = (isBind) ? (getColorFromResource(this.phoneText, R.color.black_333333)) : (getColorFromResource(this.phoneText, R.color.color_999C9B));
                        // accountManager.code not empty ? null : @drawable/icon_settings_item_right_arrow
                        codeTextAndroidDrawableRightReferenceIconSettingsItemRightArrow = isBind ? null : getDrawableFromResource(this.phoneText, R.drawable.icon_settings_item_right_arrow);
                }
        }
        // Sits outside the 0x65 block but tests a mask inside it, so text and the length flag were
        // always computed above whenever this branch runs.
        if ((dirtyFlags & 0x61L) != 0) {

                // accountManager.phone not empty ? accountManager.phone : @string/please_bind_mobile
                phoneTextPleaseBindMobile = ((phoneTextPhoneParseBooleanTextLengthGt0) ? (text) : (this.nicknameText.getResources().getString(R.string.please_bind_mobile)));
        }
        if ((dirtyFlags & 0x64L) != 0) {

                // accountManager.code not empty ? accountManager.code : @string/please_bind_we_chat
                codeTextPleaseBindWeChat = ((isBind) ? (codeText) : (this.phoneText.getResources().getString(R.string.please_bind_we_chat)));
        }
        // The listeners depend on no variable, so they are attached only on a full invalidation.
        // nameLayout gets source id 1, which calls validatePhone, and avatarLayout gets id 2,
        // which calls validateCode.
        if ((dirtyFlags & 0x40L) != 0) {

            this.nameLayout.setOnClickListener(unbindClickListener);
            this.avatarLayout.setOnClickListener(bindClickListener);
        }
        // The phone value and its arrow are written to nicknameText, not to phoneText.
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(this.nicknameText, phoneTextAndroidDrawableRightReferenceIconSettingsItemRightArrow);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameText, phoneTextPleaseBindMobile);
        }
        // The code value, its arrow and its color are written to phoneText. An empty code gives
        // please_bind_we_chat, color_999C9B and the arrow; a code such as "x" shows itself in
        // black_333333 with no arrow.
        if ((dirtyFlags & 0x64L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(this.phoneText, codeTextAndroidDrawableRightReferenceIconSettingsItemRightArrow);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.phoneText, codeTextPleaseBindWeChat);
            this.phoneText.setTextColor(phoneTextPhoneParseIntTextLengthAndroidRColorBlack133J5J5J5);
        }
        // 0x48 = 0x40 | 0x8: a full invalidation or a new presenter.
        if ((dirtyFlags & 0x48L) != 0) {

            this.titleBarLayout.setPresenter(presenter);
        }
        // 0x50 = 0x40 | 0x10: a full invalidation or a new title bar model.
        if ((dirtyFlags & 0x50L) != 0) {

            this.titleBarLayout.setTitleBar(titleBar);
        }
        // Runs the included title bar's pending bindings now, after its models are forwarded, so
        // both layouts update in this pass.
        executeBindingsOn(titleBarLayout);
    }
    // callback impls
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // Source id 1 calls validatePhone and 2 calls validateCode. accountManager is read at tap
        // time, so a model set later receives the call. With no model set, the tap does nothing.
        switch(sourceId) {
            case 1: {
                com.zenlarex.cydarex.elder.viewmodel.AccountManagerViewModel viewModel = this.accountManager;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.validatePhone();
                }
                break;
            }
            case 2: {
                com.zenlarex.cydarex.elder.viewmodel.AccountManagerViewModel viewModel = accountManager;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.validateCode();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): accountManager.phone
        flag 1 (0x2L): titleBarLayout
        flag 2 (0x4L): accountManager.code
        flag 3 (0x8L): presenter
        flag 4 (0x10L): titleBar
        flag 5 (0x20L): accountManager
        flag 6 (0x40L): null
        flags 7 - 16 (0x80L - 0x10000L): whether accountManager.phone / accountManager.code are empty
    flag mapping end*/

}
