package com.norvarel.cydarex.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * Sets coin and reward amounts in the number font.
 */
public class TopicStatusBinder {

    public static void setCoinText(Context context, TextView view, String text) {
        CoinTextUtils.setCoinText(context, view, text);
    }

    public static void setText(Context context, TextView view, String text) {
        CoinTextUtils.setCoinText(context, view, text);
    }
}
