package com.norvarel.cydarex.ui.view.baseView;

import android.content.Context;
import android.widget.RelativeLayout;
import android.util.AttributeSet;

/**
 * RelativeLayout whose shaped background is set through getHelper().
 */
public class QkRelativeLayout extends RelativeLayout {

    private final ShapeHelper helper = new ShapeHelper(this);

    public QkRelativeLayout(Context context) {
        super(context);
    }

    public QkRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QkRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShapeHelper getHelper() {
        return helper;
    }
}
