// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh 1.x): base of headers and footers.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {

    View getView();
}
