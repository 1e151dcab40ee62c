/*
 * Smoothly scrolls a RecyclerView with a LinearLayoutManager so a given adapter position ends at
 * the start of the list, then calls an optional listener once the scroll settles. A one-shot
 * scroll listener is added before scrolling and removes itself at the first idle state, which is
 * where the callback fires. The target is handled in three ways by its place relative to the
 * visible range: before it, on screen, or after it. When no scroll is needed, the listener is
 * removed and the callback runs at once.
 */
package com.zenlarex.cydarex.content.feed.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.platform.log.Logger;

public class RecyclerViewScrollUtil {
    public interface OnScrollOverListener {
        void onScrollOver();
    }

    /**
     * 设置需要滚动到的position
     *
     * @param mRecyclerView 目标 RecyclerView
     * @param n             目标 position
     * @param listener      滑动停止监听
     */
    public static void scrollToPositionSmooth(final RecyclerView mRecyclerView, final int n, final OnScrollOverListener listener) {
        // Any other layout manager returns at once without calling the listener; mRecyclerView
        // itself must not be null.
        if (!(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }

        final LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();

        final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Removing the listener here keeps later, unrelated scrolls from firing the
                // callback again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑动停止
                    mRecyclerView.removeOnScrollListener(this);
                    if (listener != null) {
                        Logger.debug("rsmith", "onScrollOver");
                        listener.onScrollOver();
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);

        //然后区分情况
        if (n < firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            View view = mLinearLayoutManager.findViewByPosition(n);

            // Scrolling by the item's top (or left) offset moves its edge to the list's start,
            // e.g. a top of 120 px scrolls 120 px down; an offset of 0 or a missing view means it
            // is already in place.
            if (view != null && (mLinearLayoutManager.canScrollVertically() ? view.getTop() : view.getLeft()) != 0) {
                if (mLinearLayoutManager.canScrollVertically()) {
                    mRecyclerView.smoothScrollBy(0, view.getTop());
                } else {
                    mRecyclerView.smoothScrollBy(view.getLeft(), 0);
                }
            } else {
                // No scroll starts in this branch, so no idle state would arrive; the listener is
                // removed and the callback is invoked directly.
                mRecyclerView.removeOnScrollListener(scrollListener);
                if (listener != null) {
                    listener.onScrollOver();
                }
            }
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            PositionSmoothScroller mPositionSmoothScroller = new PositionSmoothScroller(mRecyclerView.getContext());
            mPositionSmoothScroller.setTargetPosition(n);
            mLinearLayoutManager.startSmoothScroll(mPositionSmoothScroller);
        }
    }

    /**
     * Smooth scroller that snaps the target's start edge to the list's start on both axes, instead
     * of stopping as soon as the item becomes visible.
     */
    public static class PositionSmoothScroller extends LinearSmoothScroller{
        PositionSmoothScroller(Context context){
            super(context);
        }
        @Override
        protected int getHorizontalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }
        @Override
        protected int getVerticalSnapPreference(){
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }
}
