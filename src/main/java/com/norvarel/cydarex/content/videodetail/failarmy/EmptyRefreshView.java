package com.norvarel.cydarex.content.videodetail.failarmy;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Implements both RefreshFooter and RefreshHeader so one class can be registered as header and
 * footer. It adds nothing beyond returning false from setNoMoreData.
 */
public class EmptyRefreshView extends com.scwang.smartrefresh.layout.internal.InternalAbstract
        implements com.scwang.smartrefresh.layout.api.RefreshFooter, com.scwang.smartrefresh.layout.api.RefreshHeader {

    public EmptyRefreshView(Context context) {
        this(context, null);
    }

    public EmptyRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // The empty view never handles the no-more-data state
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }
}
