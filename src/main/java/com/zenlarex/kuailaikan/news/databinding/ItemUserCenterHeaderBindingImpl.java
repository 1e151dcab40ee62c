/*
 * Binds a UserCenterViewModel's nine String LiveData fields to the header's texts, avatar, click
 * router and tip visibility, and routes three area clicks to view model methods. The constructor
 * maps the views into an array, hands them to the parent and calls invalidateAll. After that,
 * setViewModel, and onFieldChange when an observed LiveData fires, each set a bit in mDirtyFlags.
 * executeBindings snapshots and clears those bits, re-reads the LiveData whose bits are set,
 * re-registers their observation and pushes the values to the views. Clicks arrive through
 * ClickListener objects that call onClick with ids 1 to 3.
 */
package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.kuailaikan.news.binding.callback.ClickListener;
import com.zenlarex.cydarex.elder.binding.ImageBindings;
import com.zenlarex.cydarex.elder.binding.RouterBindings;
import com.zenlarex.cydarex.elder.binding.TextBindings;
import com.zenlarex.cydarex.elder.viewmodel.UserCenterViewModel;

public class ItemUserCenterHeaderBindingImpl extends ItemUserCenterHeaderBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * There are no included layouts. sViewsWithIds lists the views found by id rather than by tag,
     * and fixes their slots at 14 to 16 in the bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * These three listeners are built once in the constructor with source ids 1, 2 and 3, which
     * onClick switches on. They are attached during the full-rebind pass of executeBindings.
     */
    @Nullable
    private final View.OnClickListener amountUrlClickListener;
    @Nullable
    private final View.OnClickListener appConfigClickListener;
    @Nullable
    private final View.OnClickListener triggerClickListener;
    /**
     * Views the parent class does not hold, kept for binding here: the root layout, the member
     * name text and the two URL areas.
     */
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final TextView memberNameText;
    @NonNull
    private final View amountUrlArea;
    @NonNull
    private final View historyAmountUrlArea;
    /**
     * Dirty bits 0x1 to 0x100 are LiveData slots 0 to 8, 0x200 is the view model variable and
     * 0x400 is a full rebind. The initial -1 sets every bit until the constructor's invalidateAll
     * replaces it with 0x400.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Example: the view with id iv_gold_area lands in bindings[14] and becomes goldIcon in the
        // constructor.
        sViewsWithIds.put(R.id.iv_gold_area, 14);
        sViewsWithIds.put(R.id.line, 15);
        sViewsWithIds.put(R.id.iv_feedback_icon, 16);

    }

    public ItemUserCenterHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the length of the bindings array, slots 0 to 16. mapBindings fills it from the
        // root view before the private constructor runs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private ItemUserCenterHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 is the number of observable slots, matching cases 0 to 8 in onFieldChange. The array
        // indexes decide which view becomes which parent field, for example bindings[1] is
        // avatarImage and bindings[2] is memberSubtitleText.
        super(bindingComponent, root, 9
            , (View) bindings[12]
            , (View) bindings[11]
            , (ImageView) bindings[16]
            , (ImageView) bindings[14]
            , (ImageView) bindings[1]
            , (View) bindings[15]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[8]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[2]
        );
        // Clears the tags on the views that were located by tag, once mapping has read them. The
        // three views found by id, slots 14 to 16, are left unchanged.
        this.appConfigArea.setTag(null);
        this.triggerArea.setTag(null);
        this.avatarImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.historyAmountUrlArea = (View) bindings[10];
        this.historyAmountUrlArea.setTag(null);
        this.memberNameText = (TextView) bindings[13];
        this.memberNameText.setTag(null);
        this.amountUrlArea = (View) bindings[9];
        this.amountUrlArea.setTag(null);
        this.amountText.setTag(null);
        this.amountTitleText.setTag(null);
        this.amountTipsText.setTag(null);
        this.historyAmountTipsText.setTag(null);
        this.historyAmountText.setTag(null);
        this.historyAmountTitleText.setTag(null);
        this.memberSubtitleText.setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // listeners
        appConfigClickListener = new ClickListener(this, 3);
        triggerClickListener = new ClickListener(this, 2);
        amountUrlClickListener = new ClickListener(this, 1);
        // This call must come last. It marks a full rebind, so the first executeBindings wires the
        // listeners and reads every LiveData after all the fields above are set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 3 is the "headerModel" variable
        if (3 == variableId) {
            setViewModel((UserCenterViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable UserCenterViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        // Notifies observers of the binding itself under variable id 3 before the rebind is
        // scheduled.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onMemberSubtitleChanged((android.arch.lifecycle.MutableLiveData<String>) object, fieldId);
            case 1 :
                return onHistoryAmountTitleChanged((android.arch.lifecycle.MutableLiveData<String>) object, fieldId);
            case 2 :
                return onAmountTitleChanged((android.arch.lifecycle.MutableLiveData<String>) object, fieldId);
            case 3 :
                return onHistoryAmountUrlChanged((android.arch.lifecycle.MutableLiveData<String>) object, fieldId);
            case 4 :
                return onAmountChanged((android.arch.lifecycle.MutableLiveData<String>) object, fieldId);
            case 5 :
                return onMemberNameChanged((android.arch.lifecycle.MutableLiveData<String>) object, fieldId);
            case 6 :
                return onHistoryAmountChanged((android.arch.lifecycle.MutableLiveData<String>) object, fieldId);
            case 7 :
                return onHistoryAmountTipsChanged((android.arch.lifecycle.MutableLiveData<String>) object, fieldId);
            case 8 :
                return onAmountTipsChanged((android.arch.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    private boolean onMemberSubtitleChanged(android.arch.lifecycle.MutableLiveData<String> ViewModelmemberSubtitleLive, int fieldId) {
        // Only fieldId 0, the "_all" id, marks the slot dirty; any other id returns false and
        // leaves the flags alone. The eight handlers below follow the same pattern with bits 0x2
        // to 0x100, and a true result reports that the binding is now dirty.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onHistoryAmountTitleChanged(android.arch.lifecycle.MutableLiveData<String> ViewModelhistoryAmountTitleLive, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onAmountTitleChanged(android.arch.lifecycle.MutableLiveData<String> ViewModelamountTitleLive, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onHistoryAmountUrlChanged(android.arch.lifecycle.MutableLiveData<String> ViewModelhistoryAmountUrlLive, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onAmountChanged(android.arch.lifecycle.MutableLiveData<String> ViewModelamountLive, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onMemberNameChanged(android.arch.lifecycle.MutableLiveData<String> ViewModelmemberNameLive, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onHistoryAmountChanged(android.arch.lifecycle.MutableLiveData<String> ViewModelhistoryAmountLive, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onHistoryAmountTipsChanged(android.arch.lifecycle.MutableLiveData<String> ViewModelhistoryAmountTipsLive, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Example: a change to amountTipsLive sets 0x100, so the next pass runs only the 0x700 section
     * and updates the text and visibility of amountTipsText.
     */
    private boolean onAmountTipsChanged(android.arch.lifecycle.MutableLiveData<String> ViewModelamountTipsLive, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that arrives during this pass sets
        // fresh bits for a later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is read once into a local. A model set during this pass is picked up by the
        // next pass, which its 0x200 bit schedules.
        com.zenlarex.cydarex.elder.viewmodel.UserCenterViewModel viewModel = this.viewModel;
        java.lang.String viewModelamountTipsLiveGet = null;
        java.lang.String viewModelhistoryAmountTitleLiveGet = null;
        java.lang.String viewModelamountTitleLiveGet = null;
        java.lang.String viewModelhistoryAmountUrlLiveGet = null;
        java.lang.String viewModelamountLiveGet = null;
        java.lang.String viewModelmemberNameLiveGet = null;
        java.lang.String viewModelhistoryAmountLiveGet = null;
        java.lang.String viewModelhistoryAmountTipsLiveGet = null;
        java.lang.String viewModelmemberSubtitleLiveGet = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelhistoryAmountTipsLive = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelhistoryAmountTitleLive = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelamountTitleLive = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelamountTipsLive = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelamountLive = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelhistoryAmountUrlLive = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelmemberSubtitleLive = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelmemberNameLive = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelhistoryAmountLive = null;
        int viewModelhistoryAmountTipsLiveGetLength = 0;
        int viewModelamountTipsLiveGetLength = 0;
        boolean historyAmountTipsNotEmpty = false;
        boolean amountTipsNotEmpty = false;
        int historyAmountTipsTextVisibility = 0;
        int amountTipsTextVisibility = 0;

        // 0x7ff covers bits 0x1 to 0x400. When none of them is set, no LiveData is read and no
        // view update below matches.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // Mask 0x601 runs this section on a full rebind, a new model or a change of
            // memberSubtitleLive. The other sections differ only in their slot bit, from 0x2 to
            // 0x100.
            if ((dirtyFlags & 0x601L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.memberSubtitleLive
                        viewModelmemberSubtitleLive = viewModel.memberSubtitleLive;
                    }
                    // Called even with null, so a slot whose model or field is gone stops being
                    // observed. Slot 0 here matches case 0 in onFieldChange.
                    updateLiveDataRegistration(0, viewModelmemberSubtitleLive);


                    // getValue can return null when no value was set yet; that null is passed on
                    // to setText below.
                    if (viewModelmemberSubtitleLive != null) {
                        // read ViewModel.memberSubtitleLive.getValue()
                        viewModelmemberSubtitleLiveGet = viewModelmemberSubtitleLive.getValue();
                    }
            }
            if ((dirtyFlags & 0x602L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.historyAmountTitleLive
                        viewModelhistoryAmountTitleLive = viewModel.historyAmountTitleLive;
                    }
                    updateLiveDataRegistration(1, viewModelhistoryAmountTitleLive);


                    if (viewModelhistoryAmountTitleLive != null) {
                        // read ViewModel.historyAmountTitleLive.getValue()
                        viewModelhistoryAmountTitleLiveGet = viewModelhistoryAmountTitleLive.getValue();
                    }
            }
            if ((dirtyFlags & 0x604L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.amountTitleLive
                        viewModelamountTitleLive = viewModel.amountTitleLive;
                    }
                    updateLiveDataRegistration(2, viewModelamountTitleLive);


                    if (viewModelamountTitleLive != null) {
                        // read ViewModel.amountTitleLive.getValue()
                        viewModelamountTitleLiveGet = viewModelamountTitleLive.getValue();
                    }
            }
            if ((dirtyFlags & 0x608L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.historyAmountUrlLive
                        viewModelhistoryAmountUrlLive = viewModel.historyAmountUrlLive;
                    }
                    updateLiveDataRegistration(3, viewModelhistoryAmountUrlLive);


                    if (viewModelhistoryAmountUrlLive != null) {
                        // read ViewModel.historyAmountUrlLive.getValue()
                        viewModelhistoryAmountUrlLiveGet = viewModelhistoryAmountUrlLive.getValue();
                    }
            }
            if ((dirtyFlags & 0x610L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.amountLive
                        viewModelamountLive = viewModel.amountLive;
                    }
                    updateLiveDataRegistration(4, viewModelamountLive);


                    if (viewModelamountLive != null) {
                        // read ViewModel.amountLive.getValue()
                        viewModelamountLiveGet = viewModelamountLive.getValue();
                    }
            }
            if ((dirtyFlags & 0x620L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.memberNameLive
                        viewModelmemberNameLive = viewModel.memberNameLive;
                    }
                    updateLiveDataRegistration(5, viewModelmemberNameLive);


                    if (viewModelmemberNameLive != null) {
                        // read ViewModel.memberNameLive.getValue()
                        viewModelmemberNameLiveGet = viewModelmemberNameLive.getValue();
                    }
            }
            if ((dirtyFlags & 0x640L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.historyAmountLive
                        viewModelhistoryAmountLive = viewModel.historyAmountLive;
                    }
                    updateLiveDataRegistration(6, viewModelhistoryAmountLive);


                    if (viewModelhistoryAmountLive != null) {
                        // read ViewModel.historyAmountLive.getValue()
                        viewModelhistoryAmountLiveGet = viewModelhistoryAmountLive.getValue();
                    }
            }
            if ((dirtyFlags & 0x680L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.historyAmountTipsLive
                        viewModelhistoryAmountTipsLive = viewModel.historyAmountTipsLive;
                    }
                    updateLiveDataRegistration(7, viewModelhistoryAmountTipsLive);


                    if (viewModelhistoryAmountTipsLive != null) {
                        // read ViewModel.historyAmountTipsLive.getValue()
                        viewModelhistoryAmountTipsLiveGet = viewModelhistoryAmountTipsLive.getValue();
                    }


                    // A null value keeps the length at 0, so null and "" both count as empty.
                    // "abc" gives length 3 and makes the text visible.
                    if (viewModelhistoryAmountTipsLiveGet != null) {
                        // read ViewModel.historyAmountTipsLive.getValue().length()
                        viewModelhistoryAmountTipsLiveGetLength = viewModelhistoryAmountTipsLiveGet.length();
                    }


                    historyAmountTipsNotEmpty = viewModelhistoryAmountTipsLiveGetLength > 0;

                    if((dirtyFlags & 0x680L) != 0) {
                        if(historyAmountTipsNotEmpty) {
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                        }
                    }


                // empty tips are hidden but keep their space
                historyAmountTipsTextVisibility = historyAmountTipsNotEmpty ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
            }
            // Applies the same empty-or-not rule as the history tips above, for amountTipsLive in
            // slot 8 with bit 0x100.
            if ((dirtyFlags & 0x700L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.amountTipsLive
                        viewModelamountTipsLive = viewModel.amountTipsLive;
                    }
                    updateLiveDataRegistration(8, viewModelamountTipsLive);


                    if (viewModelamountTipsLive != null) {
                        // read ViewModel.amountTipsLive.getValue()
                        viewModelamountTipsLiveGet = viewModelamountTipsLive.getValue();
                    }


                    if (viewModelamountTipsLiveGet != null) {
                        // read ViewModel.amountTipsLive.getValue().length()
                        viewModelamountTipsLiveGetLength = viewModelamountTipsLiveGet.length();
                    }


                    amountTipsNotEmpty = viewModelamountTipsLiveGetLength > 0;

                    if((dirtyFlags & 0x700L) != 0) {
                        if(amountTipsNotEmpty) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }


                amountTipsTextVisibility = amountTipsNotEmpty ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
            }

        }
        // Runs only on a full rebind, so the listeners and auto-size are set after construction or
        // invalidateAll, not on each value change.
        if ((dirtyFlags & 0x400L) != 0) {

            this.appConfigArea.setOnClickListener(appConfigClickListener);
            this.triggerArea.setOnClickListener(triggerClickListener);
            TextBindings.setAutoSize(this.memberNameText, true);
            this.amountUrlArea.setOnClickListener(amountUrlClickListener);
            TextBindings.setAutoSize(this.amountText, true);
            TextBindings.setAutoSize(this.historyAmountText, true);
        }
        // The avatar is loaded from memberNameLive's value, so it reloads when the member name
        // changes or the model is replaced.
        if ((dirtyFlags & 0x620L) != 0) {

            ImageBindings.loadAvatar(this.avatarImage, viewModelmemberNameLiveGet);
        }
        // historyAmountUrlArea gets its click behaviour from RouterBindings using the history URL.
        // amountUrlArea instead uses click listener 1.
        if ((dirtyFlags & 0x608L) != 0) {

            RouterBindings.bindClickRouter(this.historyAmountUrlArea, viewModelhistoryAmountUrlLiveGet);
        }
        if ((dirtyFlags & 0x610L) != 0) {

            TextViewBindingAdapter.setText(this.amountText, viewModelamountLiveGet);
        }
        if ((dirtyFlags & 0x604L) != 0) {

            TextViewBindingAdapter.setText(this.amountTitleText, viewModelamountTitleLiveGet);
        }
        // Text and visibility are set together, from the values computed in the 0x700 section
        // above.
        if ((dirtyFlags & 0x700L) != 0) {

            TextViewBindingAdapter.setText(this.amountTipsText, viewModelamountTipsLiveGet);
            this.amountTipsText.setVisibility(amountTipsTextVisibility);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            TextViewBindingAdapter.setText(this.historyAmountTipsText, viewModelhistoryAmountTipsLiveGet);
            this.historyAmountTipsText.setVisibility(historyAmountTipsTextVisibility);
        }
        if ((dirtyFlags & 0x640L) != 0) {

            TextViewBindingAdapter.setText(this.historyAmountText, viewModelhistoryAmountLiveGet);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            TextViewBindingAdapter.setText(this.historyAmountTitleText, viewModelhistoryAmountTitleLiveGet);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            TextViewBindingAdapter.setText(this.memberSubtitleText, viewModelmemberSubtitleLiveGet);
        }
    }
    // Listener Stub Implementations
    // callback impls
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // ViewModel
        com.zenlarex.cydarex.elder.viewmodel.UserCenterViewModel viewModel = null;
        // ViewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // sourceId is the id given to ClickListener in the constructor: 1 for amountUrlArea, 2 for
        // triggerArea and 3 for appConfigArea. With no model set the click does nothing, and an
        // unknown id is ignored.
        switch(sourceId) {
            // The field is read at click time, so the click acts on the model current at that
            // moment, even if the model changed after the last rebind.
            case 1: {
                // ViewModel
                viewModel = this.viewModel;
                // ViewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // ViewModel != null
                if (viewModelJavaLangObjectNull) {




                        viewModel.publishAmountUrl();
                }
                break;
            }
            case 2: {
                // ViewModel
                viewModel = this.viewModel;
                // ViewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // ViewModel != null
                if (viewModelJavaLangObjectNull) {




                        viewModel.triggerShowFlag();
                }
                break;
            }
            case 3: {
                // ViewModel
                viewModel = this.viewModel;
                // ViewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // ViewModel != null
                if (viewModelJavaLangObjectNull) {




                        viewModel.publishAppConfig();
                }
                break;
            }
        }
    }
}
