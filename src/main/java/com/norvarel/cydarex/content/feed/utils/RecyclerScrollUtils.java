/*
 * Either scrolls a feed list to a position or refreshes it, depending on the slide flag.
 */
package com.norvarel.cydarex.content.feed.utils;

import com.norvarel.cydarex.ui.recycler.AdvancedRecyclerView;
import com.norvarel.cydarex.ui.recycler.BaseRecyclerAdapter;

public class RecyclerScrollUtils {

    /**
     * 根据slide的值来判断 是走刷新流程，还是走滑动到某一个位置
     */
    public static void scrollToPositionOrRefresh(AdvancedRecyclerView recyclerView,
            BaseRecyclerAdapter recyclerAdapter,
            int pos,
            boolean slide) {
        // Does nothing unless the adapter, the wrapper view and its inner RecyclerView are all
        // present; the adapter is only checked, never used.
        if (recyclerAdapter != null && recyclerView != null && recyclerView.getRecyclerView() != null) {
            //滚动效果 刷新不同
            if (slide && pos >= 0) {
                recyclerView.scrollToPosition(pos);
            } else {
                recyclerView.refresh();
            }
        }
    }


    /**
     * 根据slide的值来判断 是走刷新流程，还是走滑动到某一个位置
     */
    public static void scrollToIndexOrRefresh(AdvancedRecyclerView recyclerView,
            BaseRecyclerAdapter recyclerAdapter,
            int pos,
            boolean slide) {
        // Same rules as above, but scrolls with scrollToIndex instead of scrollToPosition.
        if (recyclerAdapter != null && recyclerView != null && recyclerView.getRecyclerView() != null) {
            //滚动效果 刷新不同
            if (slide && pos >= 0) {
                recyclerView.scrollToIndex(pos);
            } else {
                recyclerView.refresh();
            }
        }
    }
}
