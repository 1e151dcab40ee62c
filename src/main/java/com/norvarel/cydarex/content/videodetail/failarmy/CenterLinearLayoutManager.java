/*
 * A LinearLayoutManager whose smooth scrolls stop with the target row centered in the RecyclerView
 * rather than merely brought into view. The context constructor installs one reusable
 * CenterSmoothScroller. The attribute constructor leaves it null, so a manager built that way
 * keeps the default scrolling.
 */
package com.norvarel.cydarex.content.videodetail.failarmy;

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
        // The same scroller instance is retargeted and restarted on each call; with no scroller,
        // the call falls back to the default behavior.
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

        /**
         * Ignores snapPreference and aligns the two centers. Example: box 0..1000 (center 500) and
         * view 1200..1400 (center 1300) give 500 - 1300 = -800, a shift that brings the view's
         * center to 500.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // Moves the center of the target view to the center of the box
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}
