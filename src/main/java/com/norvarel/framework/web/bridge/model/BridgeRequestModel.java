package com.norvarel.framework.web.bridge.model;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Where a bridge call comes from: the page's web view (system or X5, hence a View), the view that
 * routed it, and their activity.
 */
public class BridgeRequestModel {
    public Activity activity;
    public View view;
    public View webView;
    public Context context;

    /** The activity set on the model, else the one the web view or view runs in. */
    public Activity getActivity() {
        if (activity != null) {
            return activity;
        }
        Activity found = findActivity(webView == null ? null : webView.getContext());
        return found != null ? found : findActivity(view == null ? null : view.getContext());
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
