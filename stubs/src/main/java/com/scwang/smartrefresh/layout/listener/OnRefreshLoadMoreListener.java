// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh 1.x): both callbacks in one listener.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
