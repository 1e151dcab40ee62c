package com.norvarel.framework.util;

import android.app.Activity;
import android.view.View;

/**
 * The activity a view is shown in.
 */
public class ActivityUtils {

    public static Activity getActivity(View view) {
        return view == null ? null : com.norvarel.framework.core.utils.ActivityUtils.findActivity(view.getContext());
    }
}
