/*
 * A button that adds Android's checked state to its drawable state when setChecked(true) is
 * called, so state-list drawables can draw it as checked.
 */
package com.zenlarex.qkbase.main.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class MultiStateButton extends AppCompatButton {

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    boolean checked = false;

    public MultiStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is asked for so mergeDrawableStates has room to add state_checked to the
        // returned array.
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
        // A repeat call with the same value returns early, which skips a needless drawable
        // refresh.
        if (this.checked == checked) {
            return;
        }

        this.checked = checked;
        refreshDrawableState();
    }
}
