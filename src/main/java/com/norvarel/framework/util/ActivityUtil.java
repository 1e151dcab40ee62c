package com.norvarel.framework.util;

import android.app.Activity;
import android.view.View;

/**
 * The activity a view is shown in (see ActivityUtils).
 */
public class ActivityUtil {

    public static Activity findActivity(View view) {
        return ActivityUtils.getActivity(view);
    }
}
