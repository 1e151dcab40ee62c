package com.norvarel.cydarex.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.norvarel.cydarex.utils.CoinSpanProvider;

/**
 * A number display in the app's number font.
 */
public class MultiScrollNumber extends AppCompatTextView {

    public MultiScrollNumber(Context context) {
        this(context, null);
    }

    public MultiScrollNumber(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MultiScrollNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CoinSpanProvider.get(context).getNumberSpan().updateDrawState(getPaint());
    }
}
