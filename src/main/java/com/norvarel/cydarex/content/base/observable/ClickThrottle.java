/*
 * Replaces a view's click listener so the callback fires only when more than intervalMs (1000 ms)
 * has passed since the last accepted click, timed with the monotonic elapsedRealtime clock;
 * dropped clicks do not reset the window, so clicks at 5000, 5600 and 6100 ms run, drop and run.
 */
package com.norvarel.cydarex.content.base.observable;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.View;

public class ClickThrottle {

    private final View view;
    private long intervalMs = 1000;
    private long lastClickTime = 0;

    private ClickThrottle(@NonNull View view) {
        this.view = view;
    }

    public static ClickThrottle create(@NonNull View view) {
        return new ClickThrottle(view);
    }

    public void setThrottledClickListener(@NonNull final ClickCallback clickCallback) {
        view.setOnClickListener(clickedView-> {
            final long nowTime = SystemClock.elapsedRealtime();

            if (nowTime - lastClickTime > intervalMs) {
                lastClickTime = nowTime;
                clickCallback.onClick(clickedView);
            }
        });

    }

    public interface ClickCallback {
        public void onClick(View view);
    }
}
