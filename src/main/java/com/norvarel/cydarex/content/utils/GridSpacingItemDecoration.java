/*
 * Spreads equal spacing between the cells of a RecyclerView grid by setting each item's offsets
 * from its column, with or without spacing on the outer edges.
 */
package com.norvarel.cydarex.content.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int columns;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int columns, int spacing, boolean includeEdge) {
        this.columns = columns;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % columns;

        if (includeEdge) {
            // With 3 columns and a spacing of 30, columns 0, 1 and 2 get left/right offsets of
            // 30/10, 20/20 and 10/30, so each inner gap adds up to 30. columns must not be zero.
            outRect.left = spacing - column * spacing / columns;
            outRect.right = (column + 1) * spacing / columns;

            if (position < columns) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / columns;
            outRect.right = spacing - (column + 1) * spacing / columns;
            if (position >= columns) {
                outRect.top = spacing;
            }
        }
    }
}
