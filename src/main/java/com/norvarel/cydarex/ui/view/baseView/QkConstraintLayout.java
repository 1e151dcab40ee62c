package com.norvarel.cydarex.ui.view.baseView;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

/**
 * ConstraintLayout whose shaped background is set through getHelper().
 */
public class QkConstraintLayout extends ConstraintLayout {

    private final ShapeHelper helper = new ShapeHelper(this);

    public QkConstraintLayout(Context context) {
        super(context);
    }

    public QkConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QkConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShapeHelper getHelper() {
        return helper;
    }
}
