/*
 * A SmartRefreshLayout header and footer that adds no content or state of its own. The list
 * fragment installs one in each slot, so pull gestures get an 80dp drag area.
 */
package com.zenlarex.cydarex.content.videodetail.failarmy;

import android.content.Context;
import android.util.AttributeSet;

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

    @Override
    public boolean setNoMoreData(boolean success) {
        return false;
    }
}
