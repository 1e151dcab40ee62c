package com.norvarel.cydarex.ui.view.baseView;

import android.content.Context;
import android.widget.FrameLayout;
import android.util.AttributeSet;

/**
 * FrameLayout whose shaped background is set through getHelper().
 */
public class QkFrameLayout extends FrameLayout {

    private final ShapeHelper helper = new ShapeHelper(this);

    public QkFrameLayout(Context context) {
        super(context);
    }

    public QkFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QkFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShapeHelper getHelper() {
        return helper;
    }
}
