/*
 * Binds a settings row made of a root ConstraintLayout and title and subTitle TextViews, driven by
 * a SettingsItemModel and a ClickCallback handler. Setters and observable-field callbacks OR bits
 * into mDirtyFlags and request a rebind. executeBindings swaps those bits out under
 * synchronized(this), re-reads and re-registers only the model fields whose masks match, and
 * pushes them to the views. A bit set while a pass is running is kept for the next pass. Root
 * clicks go through a ClickListener built with this object and id 1, and the onClick here forwards
 * them to the current handler.
 */
package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.zenlarex.kuailaikan.news.binding.callback.ClickListener;

public class SettingsItemBindingImpl extends SettingsItemBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public SettingsItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 sizes the array to hold three views: index 0 is the root, 1 is title and 2
        // is subTitle.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SettingsItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 3 matches the three observables that executeBindings registers
        // under ids 0, 1 and 2.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        // The tags of all three mapped views are reset to null once mapBindings has read them.
        this.rootLayout.setTag(null);
        this.subTitle.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 1);
        // This makes the first pass after construction run every branch of executeBindings,
        // including attaching the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 is in every mask except the handler bit, so this forces all model
                // reads, all view updates and the listener attachment.
                mDirtyFlags = 0x20L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 6 and 1 are the same ones that setItem and setHandler pass to notifyPropertyChanged;
        // any other id is ignored and reported as not set.
        if (6 == variableId) {
            setItem((com.zenlarex.cydarex.elder.model.SettingsItemModel) variable);
        }
        else if (1 == variableId) {
            setHandler((com.zenlarex.cydarex.elder.binding.ClickCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.zenlarex.cydarex.elder.model.SettingsItemModel Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x8 is in masks 0x29, 0x2a and 0x2c. A new item therefore re-reads and
            // re-registers all three of its observables, and that replaces the registrations held
            // on the previous item's fields.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable com.zenlarex.cydarex.elder.binding.ClickCallback Handler) {
        // Flag 0x10 appears in no mask in executeBindings. onClick reads mHandler at click time,
        // so a new handler needs no view update.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case maps the local id that updateRegistration used back to its own dirty bit.
        switch (localFieldId) {
            case 0 :
                return onChangeItemSubTitleColor((android.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeItemItemTitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeItemSubTitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemSubTitleColor(android.databinding.ObservableInt ItemSubTitleColor, int fieldId) {
        // Only fieldId 0 counts as a change here. Returning true tells the base class to schedule
        // a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 matches only mask 0x29, so a colour change re-sets subTitle's text
                    // colour and nothing else.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemItemTitle(android.databinding.ObservableField<java.lang.String> ItemItemTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 matches only mask 0x2a, so just the title text is refreshed.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemSubTitle(android.databinding.ObservableField<java.lang.String> ItemSubTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 matches only mask 0x2c, so just the subTitle text is refreshed.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are taken and cleared in one locked step, so a setter running during this
            // pass leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when item or a field is null: colour 0, which is fully transparent
        // as an ARGB int, and null strings.
        int itemSubTitleColor = 0;
        java.lang.String itemItemTitle = null;
        com.zenlarex.cydarex.elder.model.SettingsItemModel item = mItem;
        com.zenlarex.cydarex.elder.binding.ClickCallback handler = mHandler;
        java.lang.String itemSubTitle = null;
        android.databinding.ObservableInt itemSubTitleColorItem = null;
        android.databinding.ObservableField<java.lang.String> itemItemTitleItem = null;
        android.databinding.ObservableField<java.lang.String> itemSubTitleItem = null;

        // 0x2f is every bit except 0x10, so a pass whose only dirty bit is the handler bit skips
        // all model reads.
        if ((dirtyFlags & 0x2fL) != 0) {

                // For example, dirty 0x1 from a colour change passes this mask. It fails 0x2a and
                // 0x2c (0x1 & 0x2a = 0, 0x1 & 0x2c = 0), so title and subTitle are neither re-read
                // nor re-set.
                if ((dirtyFlags & 0x29L) != 0) {

                        if (item != null) {
                            // read item.subTitleColor
                            itemSubTitleColorItem = item.subTitleColor;
                        }
                        // Registers the current field under local id 0, or drops that registration
                        // when the field is null, so later changes arrive at onFieldChange case 0.
                        updateRegistration(0, itemSubTitleColorItem);

                        if (itemSubTitleColorItem != null) {
                            // read item.subTitleColor.get()
                            itemSubTitleColor = itemSubTitleColorItem.get();
                        }
                }
                if ((dirtyFlags & 0x2aL) != 0) {

                        if (item != null) {
                            // read item.itemTitle
                            itemItemTitleItem = item.itemTitle;
                        }
                        // Local id 1 routes changes to onChangeItemItemTitle.
                        updateRegistration(1, itemItemTitleItem);

                        if (itemItemTitleItem != null) {
                            // read item.itemTitle.get()
                            itemItemTitle = itemItemTitleItem.get();
                        }
                }
                if ((dirtyFlags & 0x2cL) != 0) {

                        if (item != null) {
                            // read item.subTitle
                            itemSubTitleItem = item.subTitle;
                        }
                        // Local id 2 routes changes to onChangeItemSubTitle.
                        updateRegistration(2, itemSubTitleItem);

                        if (itemSubTitleItem != null) {
                            // read item.subTitle.get()
                            itemSubTitle = itemSubTitleItem.get();
                        }
                }
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // The listener field is final, so it is attached only on passes that carry the
            // full-rebind bit 0x20.
            this.rootLayout.setOnClickListener(mCallback1);
        }
        // Each view update repeats the mask of its read block, so a view is touched only when its
        // value was just read in this pass.
        if ((dirtyFlags & 0x2cL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.subTitle, itemSubTitle);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            this.subTitle.setTextColor(itemSubTitleColor);
        }
        if ((dirtyFlags & 0x2aL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemItemTitle);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {

        // handler
        com.zenlarex.cydarex.elder.binding.ClickCallback handler = mHandler;
        // handler != null
        boolean handlerJavaLangObjectNull = false;



        // sourceId is not consulted. With a null handler the click does nothing.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {



            handler.onClick(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item.subTitleColor
        flag 1 (0x2L): item.itemTitle
        flag 2 (0x4L): item.subTitle
        flag 3 (0x8L): item
        flag 4 (0x10L): handler
        flag 5 (0x20L): null
    flag mapping end*/
}
