package com.zenlarex.cydarex.content.videodetail.failarmy;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows nothing of its own. The fragment registers one instance under each of the two interface
 * types, with the same height.
 */
public class EmptyRefreshView extends com.scwang.smartrefresh.layout.internal.b
        implements com.scwang.smartrefresh.layout.a.f, com.scwang.smartrefresh.layout.a.g {

    public EmptyRefreshView(Context context) {
        this(context, null);
    }

    public EmptyRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean a(boolean success) {
        return false;
    }
}
