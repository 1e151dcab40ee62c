/*
 * Turns raw device rotation in degrees into one of three ActivityInfo orientations and notifies a
 * listener only when that orientation differs from the last one reported.
 */
package com.zenlarex.cydarex.content.feed.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

public class ScreenOrientationListener extends OrientationEventListener{

    private OnOrientationChangedListener listener;

    private int orientation;
    private int lastOrientation;

    @Override
    public void onOrientationChanged(final int orientationDegress) {
        // ORIENTATION_UNKNOWN arrives when the device lies flat; it is ignored so the last
        // orientation stays as it was.
        if (orientationDegress == ORIENTATION_UNKNOWN) {
            return;
        }
        // 进行横竖屏判断orientation
        if (orientationDegress > 45 && orientationDegress <= 180) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (orientationDegress > 180 && orientationDegress < 315) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        }
        // lastOrientation starts at 0, which equals SCREEN_ORIENTATION_LANDSCAPE, so a first
        // reading of landscape is not reported.
        if (orientation == lastOrientation) {
            return;
        }
        lastOrientation = orientation;
        if (listener != null) {
            listener.onOrientationChange(orientation);
        }
    }

    protected ScreenOrientationListener(Context context) {
        super(context);
    }

    public interface OnOrientationChangedListener {
        public void onOrientationChange(int orientation);
    }
}
