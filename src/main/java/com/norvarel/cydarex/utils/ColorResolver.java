package com.norvarel.cydarex.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

/**
 * Colors given as text ("#RRGGBB", "#AARRGGBB" or a color name), with a fallback.
 */
public class ColorResolver {

    /** The color text, or the color resource defaultRes when it is empty or not a color. */
    public static int resolve(Context context, String color, int defaultRes) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color.trim());
            } catch (IllegalArgumentException ignored) {
            }
        }
        return ContextCompat.getColor(context, defaultRes);
    }

    public static int resolveColor(Context context, String color, int defaultRes) {
        return resolve(context, color, defaultRes);
    }

    public static int parseColor(Context context, String color, int defaultRes) {
        return resolve(context, color, defaultRes);
    }

    /** The color text, or the default color text. */
    public static int parseColor(String color, String defaultColor) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color.trim());
            } catch (IllegalArgumentException ignored) {
            }
        }
        return Color.parseColor(defaultColor);
    }
}
