package com.norvarel.open.qbase.feature;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Feature flags of the open SDK, kept in their own preferences file; loaded on the app's first
 * foreground start.
 */
public class FeatureManager {
    private static final FeatureManager INSTANCE = new FeatureManager();
    private SharedPreferences prefs;

    public static FeatureManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (prefs == null && context != null) {
            prefs = context.getApplicationContext().getSharedPreferences("qbase_features", Context.MODE_PRIVATE);
        }
    }

    public boolean isEnabled(String feature) {
        return prefs != null && prefs.getBoolean(feature, false);
    }

    public void setEnabled(String feature, boolean enabled) {
        if (prefs != null) {
            prefs.edit().putBoolean(feature, enabled).apply();
        }
    }
}
