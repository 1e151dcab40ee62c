package com.norvarel.cydarex.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

/**
 * Sets a coin amount in the number font.
 */
public class CoinTextUtils {

    public static void setCoinText(Context context, TextView view, String text) {
        if (view == null) {
            return;
        }
        if (text == null) {
            view.setText(null);
            return;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(CoinSpanProvider.get(context).getSpan(), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }
}
