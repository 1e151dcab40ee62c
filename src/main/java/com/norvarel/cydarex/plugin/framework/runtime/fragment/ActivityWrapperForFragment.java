package com.norvarel.cydarex.plugin.framework.runtime.fragment;

import android.app.Activity;

/**
 * An Activity handed to a plugin's fragment: context calls go to the real activity it wraps.
 */
public abstract class ActivityWrapperForFragment extends Activity {
    private final Activity baseActivity;
    private final String packageId;

    public ActivityWrapperForFragment(Activity base, String packageId) {
        this.baseActivity = base;
        this.packageId = packageId;
        attachBaseContext(base);
    }

    public Activity getBaseActivity() {
        return baseActivity;
    }

    public String getPackageId() {
        return packageId;
    }
}
