/*
 * Abstract base activity that sends onCreate and onDestroy through the overridable hooks
 * onCreateSuper and onDestroySuper. Per-thread guards make a nested call from inside a hook go
 * straight to BaseActivity instead of looping back into the hook. A static helper tells whether an
 * object's class shares PluginManager's class loader.
 */
package com.zenlarex.cydarex.content.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Keep;

import com.norvarel.framework.annotation.Route;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.cydarex.plugin.PluginManager;

@Keep
public abstract class PluginBaseActivity extends BaseActivity {

    /**
     * Holds the activity class while onCreate runs on this thread; a nested onCreate on the same
     * thread sees it set and calls super directly.
     */
    private ThreadLocal<Object> onCreateTl = new ThreadLocal<>();
    private ThreadLocal<Object> onDestroyTl = new ThreadLocal<>();
    private boolean finishedSelf;

    @CallSuper
    protected void onCreateSuper(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        if (onCreateTl.get() != null) {
            super.onCreate(savedInstanceState);
            return;
        }
        try {
            onCreateTl.set(this.getClass());
            onCreateSuper(savedInstanceState);
        } finally {
            // Cleared in finally so that an exception thrown by the hook does not leave later
            // onCreate calls on this thread bypassing the hook.
            onCreateTl.remove();
        }
    }

    /**
     * 判断当前的Fragment、Dialog、Activity是不是属于当前插件
     */
    public static boolean checkIsPlugin(Object o) {
        ClassLoader classLoader = o == null ? null : o.getClass().getClassLoader();
        ClassLoader crazyContentClsLoader = PluginManager.getInstance().getClass().getClassLoader();
        // A null object has no loader and yields false; loaders are compared by identity.
        return classLoader != null && classLoader == crazyContentClsLoader;
    }

    @CallSuper
    protected void onDestroySuper() {
        super.onDestroy();
    }

    @Override
    protected final void onDestroy() {
        if (onDestroyTl.get() != null) {
            super.onDestroy();
            return;
        }
        try {
            onDestroyTl.set(this.getClass());
            // When finishedSelf is true, the onDestroySuper hook is skipped and BaseActivity's
            // superOnDestroy runs instead.
            if (!finishedSelf) {
                onDestroySuper();
            } else {
                super.superOnDestroy();
            }
        } finally {
            onDestroyTl.remove();
        }
    }

    private void reportBugly() {
    }

    /**
     * 获取本页面的路由url
     */
    private String getRouterPath() {
        // Returns the first route value, or null when there is no Route annotation or its value
        // array is empty.
        Route route = this.getClass().getAnnotation(Route.class);
        if (route != null && route.value().length > 0) {
            return route.value()[0];
        }
        return null;
    }
}
