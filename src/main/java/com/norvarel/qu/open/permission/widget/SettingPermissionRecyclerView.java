/*
 * RecyclerView that can cap its measured height with the setting_permission_maxHeight attribute.
 * initialize reads the attribute in the two constructors that receive attributes. The one-argument
 * constructor skips it, so mMaxHeight stays 0 and no cap applies. onMeasure swaps the height spec
 * for an AT_MOST spec at the cap whenever the cap is positive; otherwise the parent's spec passes
 * through unchanged.
 */
package com.norvarel.qu.open.permission.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.norvarel.open.privacy.permission.R;

public class SettingPermissionRecyclerView extends RecyclerView {

    private int mMaxHeight;

    public SettingPermissionRecyclerView(Context context) {
        super(context);
    }

    public SettingPermissionRecyclerView(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        initialize(context, attrs);
    }

    public SettingPermissionRecyclerView(Context context, @Nullable AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SettingPermissionRecyclerView);
                // Keeps 0 when the attribute is absent. match_parent and wrap_content come back as
                // -1 and -2, and onMeasure treats those negatives as no cap.
                mMaxHeight = a.getLayoutDimension(
                        R.styleable.SettingPermissionRecyclerView_setting_permission_maxHeight, mMaxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int hSpec;
        if (mMaxHeight > 0) {
            // The cap replaces the parent's spec entirely: with a 300px cap, a parent offering
            // exactly 500px still sees a height of at most 300.
            hSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST);
        } else {
            hSpec = heightSpec;
        }
        super.onMeasure(widthSpec, hSpec);
    }


}
