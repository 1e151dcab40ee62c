// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh 1.x): decides whether the content is at its top/bottom edge.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {

    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
