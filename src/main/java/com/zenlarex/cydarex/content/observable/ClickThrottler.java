/*
 * Wraps a view so that its click action runs at most once per second of elapsed real time. of()
 * builds the wrapper, and setThrottledClickListener installs a listener that passes every click
 * through dispatchClick.
 */
package com.zenlarex.cydarex.content.observable;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * 点击节流器，实现思路，连续读事件保持一秒间隔 可以设置点击事件，从中分发
 */
public class ClickThrottler {

    private long throttleIntervalMs = 1000;
    /**
     * It starts at 0, so the first click passes as soon as elapsedRealtime exceeds 1000 ms since
     * boot.
     */
    private long lastClickTime = 0;
    private final View view;

    private ClickThrottler(@NonNull View view) {
        this.view = view;
    }

    public static ClickThrottler of(@NonNull View view) {
        return new ClickThrottler(view);
    }

    /**
     * 节制点击事件
     */
    public void setThrottledClickListener(@NonNull final ThrottledClickAction action) {
        // This replaces any click listener the view already had.
        view.setOnClickListener((v) -> {
            dispatchClick(action, v);
        });
    }

    private void dispatchClick(ThrottledClickAction action, View view) {
        final long currentTime = SystemClock.elapsedRealtime();
        // The comparison is strict. If a click was accepted at 5000, a click at 6000 is dropped
        // and one at 6001 runs. Dropped clicks leave lastClickTime unchanged.
        if (currentTime - lastClickTime > throttleIntervalMs) {
            lastClickTime = currentTime;
            action.onClick(view);
        }
    }

    public interface ThrottledClickAction {

        void onClick(View view);
    }
}
