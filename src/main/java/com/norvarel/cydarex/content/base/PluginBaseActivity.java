/*
 * Base activity whose final onCreate and onDestroy run the overridable onCreateSuper and
 * onDestroySuper hooks inside a guard kept per activity and per thread. While a hook runs, any
 * nested call of onCreate or onDestroy on the same thread goes straight to the superclass method,
 * and the finally block clears the guard so the next call takes the full path again.
 */
package com.norvarel.cydarex.content.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Keep;

import com.norvarel.framework.annotation.Route;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.cydarex.plugin.PluginManager;

/**
 * 插件专用Activity基类
 */
@Keep
public abstract class PluginBaseActivity extends BaseActivity {

    /**
     * Any non-null value marks the call as in progress; the activity class is stored only because
     * it is non-null.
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
            onCreateTl.set(getClass());
            onCreateSuper(savedInstanceState);
        } finally {
            onCreateTl.remove();
        }
    }


    /**
     * 判断对象是否由插件管理器的ClassLoader加载
     */
    public static boolean checkIsPlugin(Object type) {
        // Compares the loader of the object's runtime class with PluginManager's loader; a null
        // object or null loader gives false.
        ClassLoader targetClassLoader = type == null ? null : type.getClass().getClassLoader();
        ClassLoader pluginClassLoader = PluginManager.getInstance().getClass().getClassLoader();
        return targetClassLoader != null
                && targetClassLoader == pluginClassLoader;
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
            onDestroyTl.set(getClass());

            // When finishedSelf is true, BaseActivity's superOnDestroy runs and the onDestroySuper
            // hook is skipped.
            if (finishedSelf) {
                super.superOnDestroy();
            } else {
                onDestroySuper();
            }
        } finally {
            onDestroyTl.remove();
        }
    }


    private String getRouterPath() {
        // 取@Route注解的第一个路径
        Route route = this.getClass().getAnnotation(Route.class);
        if (route != null && route.value().length > 0) {
            return route.value()[0];
        }

        return null;
    }

    private void reportBugly() {

    }

    public static class CanBeIgnoredWarning extends Exception {

        public CanBeIgnoredWarning(String msg) {
            super(msg);
        }
    }
}
