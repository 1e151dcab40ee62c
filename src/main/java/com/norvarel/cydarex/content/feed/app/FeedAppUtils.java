/*
 * Static helpers over the framework App: the debug flag, the application context, and
 * findActivity, which unwraps a context to reach its Activity.
 */
package com.norvarel.cydarex.content.feed.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;

import com.norvarel.framework.core.common.App;

public class FeedAppUtils {

    public static boolean isDebugMode() {
        return App.isDebug();
    }

    public static ContextWrapper getAppContext() {
        return App.get();
    }

    /**
     * Gets activity from context.
     *
     * @param context context
     * @return the real activity
     */
    @Nullable
    public static Activity findActivity(Context context) {
        // An Activity is also a ContextWrapper, so it must be tested first or the recursion would
        // pass it by; a context that is neither ends the search with null.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

}
