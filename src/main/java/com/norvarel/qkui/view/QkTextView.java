package com.norvarel.qkui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The UI kit's text view.
 */
public class QkTextView extends AppCompatTextView {

    public QkTextView(Context context) {
        super(context);
    }

    public QkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
