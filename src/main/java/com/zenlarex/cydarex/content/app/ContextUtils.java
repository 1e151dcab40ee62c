/*
 * Static shortcuts that forward to App and AppContextWrapper for the debug flag, the application
 * context, and the activity behind a view or context. Each method only delegates, so null and
 * failure behaviour comes from the target call.
 */
package com.zenlarex.cydarex.content.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.norvarel.framework.core.common.App;
import com.zenlarex.cydarex.content.app.context.AppContextWrapper;

public class ContextUtils {

    public static boolean isDebug() {
        return App.isDebug();
    }

    public static ContextWrapper getAppContext() {
        return AppContextWrapper.getWrapper();
    }

    public static Activity getActivityFromView(View view) {
        return AppContextWrapper.findActivity(view);
    }

    public static Activity getActivityFromContext(Context context) {
        return AppContextWrapper.unwrapActivity(context);
    }

}
