package com.norvarel.qkui.utils;

import android.content.Context;
import android.content.res.Resources;

public class DimenUtils {

    /** dp to px with the system display density. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }
}
