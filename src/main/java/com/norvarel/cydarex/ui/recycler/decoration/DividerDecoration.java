package com.norvarel.cydarex.ui.recycler.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider under each row of a vertical list, except the excluded adapter positions.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private int[] excludePositions = new int[0];

    /** A 1 px light gray line. */
    public DividerDecoration(Context context) {
        divider = new ColorDrawable(Color.parseColor("#EEEEEE"));
    }

    public DividerDecoration(Context context, int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
    }

    public void setExcludePositions(int[] positions) {
        excludePositions = positions == null ? new int[0] : positions;
    }

    private boolean excluded(int position) {
        for (int p : excludePositions) {
            if (p == position) {
                return true;
            }
        }
        return false;
    }

    private int height() {
        int h = divider == null ? 0 : divider.getIntrinsicHeight();
        return h > 0 ? h : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, position == RecyclerView.NO_POSITION || excluded(position) ? 0 : height());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || excluded(position)) {
                continue;
            }
            int top = child.getBottom();
            divider.setBounds(left, top, right, top + height());
            divider.draw(c);
        }
    }
}
