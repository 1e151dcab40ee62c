package com.norvarel.cydarex.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.norvarel.cydarex.utils.text.CustomTypefaceSpan;

/**
 * Spans for coin amounts, times and counters, drawn in the app's number font. Every call returns a
 * new span, so one text can carry several of them.
 */
public class CoinSpanProvider {

    private static final String NUMBER_FONT = "fonts/qtt_num_typeface.ttf";
    private static final float NUMBER_STROKE = 0.8f;
    private static final float SYMBOL_STROKE = 1.2f;

    private static volatile CoinSpanProvider sInstance;

    private final Typeface typeface;

    private CoinSpanProvider(Context context) {
        Typeface font;
        try {
            font = Typeface.createFromAsset(context.getApplicationContext().getAssets(), NUMBER_FONT);
        } catch (RuntimeException e) {
            // Without the font asset the numbers are drawn bold in the default face.
            font = Typeface.DEFAULT_BOLD;
        }
        typeface = font;
    }

    public static CoinSpanProvider getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CoinSpanProvider.class) {
                if (sInstance == null) {
                    sInstance = new CoinSpanProvider(context);
                }
            }
        }
        return sInstance;
    }

    public static CoinSpanProvider get(Context context) {
        return getInstance(context);
    }

    public static CoinSpanProvider from(Context context) {
        return getInstance(context);
    }

    public static CoinSpanProvider with(Context context) {
        return getInstance(context);
    }

    public CustomTypefaceSpan getSpan() {
        return new CustomTypefaceSpan(typeface, NUMBER_STROKE);
    }

    public CustomTypefaceSpan newSpan() {
        return getSpan();
    }

    public CustomTypefaceSpan createSpan() {
        return getSpan();
    }

    public CustomTypefaceSpan getCoinSpan() {
        return getSpan();
    }

    public CustomTypefaceSpan createCoinSpan() {
        return getSpan();
    }

    public CustomTypefaceSpan getNumberSpan() {
        return getSpan();
    }

    public CustomTypefaceSpan getTimeSpan() {
        return getSpan();
    }

    public CustomTypefaceSpan getCountdownSpan() {
        return getSpan();
    }

    /** For the "+" and "×" signs around an amount: the default bold face, stroked a little more. */
    public CustomTypefaceSpan getSymbolSpan() {
        return new CustomTypefaceSpan(Typeface.DEFAULT_BOLD, SYMBOL_STROKE);
    }
}
