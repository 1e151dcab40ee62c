/*
 * Passes Instrumentation calls to a wrapped base instance, so this wrapper can be installed where
 * an Instrumentation is expected while the behaviour stays with base. Activity starts, context and
 * component queries, application and activity creation, and the create and restore-state callbacks
 * are forwarded unchanged. The start overload that takes a Fragment target is looked up and
 * invoked through reflection, and its failures surface as RuntimeException. Methods not overridden
 * here run the superclass implementation on this wrapper rather than on base.
 */
package com.norvarel.cydarex.android;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.support.annotation.Keep;
import android.support.annotation.RequiresApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Keep
public class InstrumentationWrapper extends Instrumentation {

    /**
     * Every overridden call is forwarded to this instance, which is fixed at construction.
     */
    private final Instrumentation base;

    public InstrumentationWrapper(Instrumentation base) {
        this.base = base;
    }

    public ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode) {
        // Passes null options, so the call reaches base's seven-argument overload.
        return base.execStartActivity(who, contextThread, token, target, intent, requestCode, null);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            Activity target, Intent intent, int requestCode,
            Bundle options) {
        return base.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            Fragment target, Intent intent,
            int requestCode, Bundle options) {
        try {
            // The method is looked up on Instrumentation on every call. Method.invoke dispatches
            // virtually, so any override in base's class is the one that runs.
            Method m = Instrumentation.class.getMethod("execStartActivity", Context.class, IBinder.class,
                    IBinder.class, Fragment.class, Intent.class, int.class, Bundle.class);
            return (ActivityResult) m.invoke(base, who, contextThread, token, target, intent, requestCode, options);
        } catch (InvocationTargetException e) {
            // The invoked method's own exception arrives wrapped. A RuntimeException cause is
            // rethrown as it is, so callers see the original exception, and any other cause is
            // wrapped in a new RuntimeException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (NoSuchMethodException e) {
            // A missing overload or blocked access also becomes an unchecked RuntimeException.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            String target, Intent intent, int requestCode,
            Bundle options) {
        return base.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public Context getContext() {
        return base.getContext();
    }

    @Override
    public Context getTargetContext() {
        return base.getTargetContext();
    }

    @Override
    public ComponentName getComponentName() {
        return base.getComponentName();
    }

    @Override
    public Application newApplication(ClassLoader cl, String className, Context context)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return base.newApplication(cl, className, context);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        base.callActivityOnCreate(activity, icicle);
    }

    /**
     * PersistableBundle exists only from Lollipop on, hence the API requirement.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        base.callActivityOnCreate(activity, icicle, persistentState);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return base.newActivity(cl, className, intent);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        base.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

}
