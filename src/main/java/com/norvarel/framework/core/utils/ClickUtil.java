package com.norvarel.framework.core.utils;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Guards against repeated taps: a call counts as a fast (double) click when the previous
 * accepted click on the same target came less than the interval before.
 */
public class ClickUtil {

    private static final long DEFAULT_INTERVAL = 500L;
    private static final int ANY_VIEW = 0;

    private static final SparseArray<Long> LAST_CLICKS = new SparseArray<>();

    public static synchronized boolean isFastDoubleClick(int id, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(id);
        if (last != null && now - last < interval) {
            return true;
        }
        LAST_CLICKS.put(id, now);
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(ANY_VIEW, DEFAULT_INTERVAL);
    }

    public static boolean isFastClick() {
        return isFastDoubleClick();
    }

    public static boolean isFastDoubleClickOn(int id) {
        return isFastDoubleClick(id, DEFAULT_INTERVAL);
    }
}
