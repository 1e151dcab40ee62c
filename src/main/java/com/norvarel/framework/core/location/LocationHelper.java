package com.norvarel.framework.core.location;

import android.content.Context;

/**
 * The last known position as {latitude, longitude}; see LocationUtils.
 */
public class LocationHelper {

    public static double[] getLocation(Context context) {
        return LocationUtils.getLocation(context);
    }
}
