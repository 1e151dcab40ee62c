/*
 * Supplies one ContextWrapper built on the application wrapper context, with helpers that query
 * the core-package ActivityStack for the top activity and for a live MainActivity.
 */
package com.zenlarex.cydarex.content.app;

import android.app.Activity;
import android.content.ContextWrapper;

import com.zenlarex.qkbase.main.MainActivity;
import com.zenlarex.cydarex.content.app.context.AppContextWrapper;
import com.zenlarex.cydarex.core.ActivityStack;

public class AppContextHolder2 extends ContextWrapper {

    /**
     * Created eagerly, so its base is whatever AppContextWrapper.getWrapper() returns when this
     * class first loads.
     */
    private static final AppContextHolder2 INSTANCE = new AppContextHolder2();

    public AppContextHolder2() {
        super(AppContextWrapper.getWrapper());
    }

    public static AppContextHolder2 getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        // Uses com.zenlarex.cydarex.core.ActivityStack, not the ActivityStack in this package.
        return ActivityStack.getInstance().getTopActivity();
    }

    /**
     * True only if ActivityStack holds a MainActivity that is not finishing.
     */
    public boolean isMainActivityAlive() {
        Activity activity = ActivityStack.getInstance().getActivity(MainActivity.class);
        return activity != null && !activity.isFinishing();
    }
}
