/*
 * Converts the raw rotation angle from OrientationEventListener into one of three ActivityInfo
 * orientation constants. It keeps the last reported constant and calls OrientationCallback only
 * when the mapped value changes and a callback is present.
 */
package com.norvarel.cydarex.content.base.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

public class ScreenOrientationListener extends OrientationEventListener {
    public interface OrientationCallback {
        void onOrientation(int currentOrientation);
    }


    private int currentOrientation, lastOrientation;

    private OrientationCallback listener;

    protected ScreenOrientationListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, for example a device lying flat, and
        // it leaves the saved state alone. Angles 46–180 map to reverse landscape, 181–314 map to
        // landscape, and 0–45 or 315–359 map to portrait. For example, 90 gives reverse landscape.
        if (orientation == -1) {
            return;
        } else if (orientation > 45 && orientation <= 180) {
            // 横屏，反向
            currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (orientation > 180 && orientation < 315) {
            // 横屏, 正向
            currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            // 竖屏
            currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // lastOrientation starts at 0, which is the value of SCREEN_ORIENTATION_LANDSCAPE, so a
        // first reading of landscape raises no callback.
        if (currentOrientation != lastOrientation) {
            lastOrientation = currentOrientation;
            if (listener != null) {
                listener.onOrientation(currentOrientation);
            }
        }
    }
}
