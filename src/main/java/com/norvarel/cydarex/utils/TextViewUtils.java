package com.norvarel.cydarex.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * Sets a number text in the number font.
 */
public class TextViewUtils {

    public static void setText(Context context, TextView view, String text) {
        CoinTextUtils.setCoinText(context, view, text);
    }
}
