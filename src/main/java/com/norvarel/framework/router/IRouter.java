package com.norvarel.framework.router;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A route being built by Router.build(url): add extras and flags, then open it.
 */
public interface IRouter {

    IRouter with(Bundle extras);

    IRouter with(String key, Object value);

    IRouter addFlags(int flags);

    IRouter requestCode(int requestCode);

    /**
     * Opens an activity target with the extras. A URL without a target, or one an interceptor
     * stops, opens nothing.
     */
    void go(Context context);

    /** As go(Context), from a fragment: results come back to the fragment. */
    void go(Fragment fragment);

    /**
     * Creates a fragment target with the extras as arguments; null when the URL has no fragment
     * target or an interceptor stops it.
     */
    Object getFragment(Context context);
}
