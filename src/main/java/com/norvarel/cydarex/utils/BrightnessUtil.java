package com.norvarel.cydarex.utils;

import android.app.Activity;
import android.view.WindowManager;

public class BrightnessUtil {

    /** Screen brightness of the activity's window, 0..1; a negative value restores the system's. */
    public static void setBrightness(float brightness, Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.min(brightness, 1f);
        activity.getWindow().setAttributes(lp);
    }
}
