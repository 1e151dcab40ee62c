package com.norvarel.cydarex.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The app's pull-to-refresh layout.
 */
public class CustomRefreshLayout extends SmartRefreshLayout {

    private int refreshType;

    public CustomRefreshLayout(Context context) {
        super(context);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Header style of the page (0 = the default header). */
    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }
}
