package com.norvarel.cydarex.ui.recycler.decoration;

import android.content.Context;

/**
 * A 1 px line between the rows of a vertical list.
 */
public class LineItemDecoration extends DividerDecoration {

    public LineItemDecoration(Context context) {
        super(context);
    }
}
