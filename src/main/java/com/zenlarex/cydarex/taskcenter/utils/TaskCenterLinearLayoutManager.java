/*
 * LinearLayoutManager that never allows vertical scrolling, so a RecyclerView using it does not
 * scroll vertically on its own. The one-argument constructor gives a vertical, non-reversed
 * layout.
 */
package com.zenlarex.cydarex.taskcenter.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 自定义LinearLayoutManager，复写{@link #canScrollVertically()} 方法，目的在于禁止RecyclerView中列表的默认滑动行为
 *
 */
public class TaskCenterLinearLayoutManager extends LinearLayoutManager {

  public TaskCenterLinearLayoutManager(Context context) {
    this(context, VERTICAL, false);
  }

  public TaskCenterLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  @Override
  public boolean canScrollVertically() {
    return false;
  }
}
