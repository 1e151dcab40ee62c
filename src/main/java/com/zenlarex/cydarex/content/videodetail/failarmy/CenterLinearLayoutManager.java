/*
 * A LinearLayoutManager whose smooth scrolls stop with the target item centered in the
 * RecyclerView, not just brought into view. smoothScrollToPosition reuses the one
 * CenterSmoothScroller made by the Context-only constructor. The attribute constructor never
 * creates it, so that path keeps the stock scrolling.
 */
package com.zenlarex.cydarex.content.videodetail.failarmy;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CenterLinearLayoutManager extends LinearLayoutManager {
    private RecyclerView.SmoothScroller smoothScroller;

    public CenterLinearLayoutManager(Context context) {
        super(context);
        smoothScroller = new CenterSmoothScroller(context);
    }

    public CenterLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (smoothScroller != null) {
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        } else {
            super.smoothScrollToPosition(recyclerView, state, position);
        }
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {
        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Ignores snapPreference and returns the shift that lines up the two centers. A box of
            // 0..1000 (center 500) and a view of 800..1000 (center 900) give 500 - 900 = -400.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}
