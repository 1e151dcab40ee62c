/*
 * A text view that adds Android's checked state to its drawable state, so state-list drawables and
 * colors can show a selected look.
 */
package com.zenlarex.qkbase.main.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class BottomBarTextView extends AppCompatTextView {

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    boolean checked = false;

    public BottomBarTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBarTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is asked for because mergeDrawableStates writes into the array returned
        // here and needs room for the checked state.
        final int[] ds = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(ds, CHECKED_STATE);
        }
        return ds;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the same value returns early, so no drawable state refresh is triggered.
        if (this.checked == checked) {
            return;
        }

        this.checked = checked;
        // refreshDrawableState leads back to onCreateDrawableState, which then adds or leaves out
        // the checked state.
        refreshDrawableState();
    }
}
