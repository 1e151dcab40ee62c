package com.norvarel.cydarex.ui.view.baseView;

import android.content.Context;
import android.widget.LinearLayout;
import android.util.AttributeSet;

/**
 * LinearLayout whose shaped background is set through getHelper().
 */
public class QkLinearLayout extends LinearLayout {

    private final ShapeHelper helper = new ShapeHelper(this);

    public QkLinearLayout(Context context) {
        super(context);
    }

    public QkLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QkLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShapeHelper getHelper() {
        return helper;
    }
}
