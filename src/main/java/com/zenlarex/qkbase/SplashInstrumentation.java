/*
 * Gates activity launches and main-thread messages until privacy approval, acting as the wrapper
 * ElderApplication installs over the process's instrumentation and main-handler callback.
 * newActivity swaps MainActivity for SplashActivity while approval is pending. Once such a swap
 * has happened, it maps later SplashActivity instantiations back to MainActivity, and maskIntent
 * redirects explicit MainActivity start intents to SplashActivity. While approval is pending,
 * handleMessage consumes main-thread messages carrying an object unless they are activity launches
 * in the main process, and passes the rest to the original callback. Approval is read from
 * PrivacyApproval on every check, so it takes effect without reinstalling the wrapper.
 */
package com.zenlarex.qkbase;

import android.app.Activity;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Keep;

import com.norvarel.cydarex.android.InstrumentationWrapper;
import com.zenlarex.qkbase.main.MainActivity;

import java.util.HashMap;
import java.util.Map;

@Keep
public class SplashInstrumentation extends InstrumentationWrapper implements Handler.Callback {
    /**
     * Single-entry lookup from MainActivity's class name to SplashActivity's.
     */
    private final Map<String, String> mainToSplash = new HashMap<String, String>(1);
    /**
     * Single-entry reverse lookup, from SplashActivity's class name to MainActivity's.
     */
    private final Map<String, String> splashToMain = new HashMap<String, String>(1);
    /**
     * The main handler's previous callback, set by ElderApplication; it may be null.
     */
    private Handler.Callback mOriginCallback;
    /**
     * Kept so that finish can reach the original directly.
     */
    private final Instrumentation mDelegate;
    /**
     * Set by the first swap in newActivity and never cleared here; it turns on intent masking and
     * the reverse mapping.
     */
    private boolean mainIsSplash;
    /**
     * Outside the main process, every message with an object is consumed while approval is
     * pending.
     */
    private boolean isMainProcess;

    public SplashInstrumentation(Instrumentation delegate, boolean isMainProcess) {
        super(delegate);
        this.mDelegate = delegate;
        this.isMainProcess = isMainProcess;
        initMainToSplash();
        initSplashToMain();
    }

    public void setOriginCallback(Handler.Callback callback) {
        this.mOriginCallback = callback;
    }

    private void initSplashToMain() {
        splashToMain.put(SplashActivity.class.getName(), MainActivity.class.getName());
    }

    private void initMainToSplash() {
        mainToSplash.put(MainActivity.class.getName(), SplashActivity.class.getName());
    }

    @Override
    public Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode) {
        // The intent is changed in place before the original starts it; each execStartActivity
        // variant does the same.
        maskIntent(intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode);
    }

    @Override
    public Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
        maskIntent(intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target, Intent intent, int requestCode, Bundle options) {
        maskIntent(intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options) {
        maskIntent(intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    /**
     * Only explicit intents naming MainActivity change, and only after a swap: e.g. (pkg,
     * MainActivity) becomes (pkg, SplashActivity), keeping the package. The approval state is not
     * checked here.
     */
    private void maskIntent(Intent intent) {
        if (!mainIsSplash || intent == null) {
            return;
        }

        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return;
        }

        String splashClass = mainToSplash.get(componentName.getClassName());
        if (splashClass == null || splashClass.length() == 0) {
            return;
        }

        intent.setComponent(new ComponentName(componentName.getPackageName(), splashClass));
    }


    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // do/while(false) lets break end the lookup. While unapproved, MainActivity becomes
        // SplashActivity; the first such swap sets the flag. After it, every SplashActivity becomes
        // MainActivity.
        do {
            if (!mainIsSplash) {
                String splashClass = mainToSplash.get(className);
                // Approval is read at instantiation time, so a MainActivity created after approval
                // is left as is and the flag stays false.
                if (splashClass != null && splashClass.length() > 0 && !isConfirm()) {
                    mainIsSplash = true;
                    className = splashClass;
                    break;
                }

                break;
            }

            String splashClass = mainToSplash.get(className);
            if (splashClass != null && splashClass.length() > 0 && !isConfirm()) {
                className = splashClass;
                break;
            }

            // After approval with masking on, a MainActivity start arrives here as SplashActivity
            // through maskIntent, finds no splash mapping above, and is turned back into
            // MainActivity.
            String mainClass = splashToMain.get(className);
            if (mainClass == null || mainClass.length() <= 0) {
                break;
            }
            className = mainClass;
        } while (false);

        return super.newActivity(cl, className, intent);
    }

    /**
     * The host ends the instrumentation it started with, so the call goes to the original.
     */
    @Override
    public void finish(int resultCode, Bundle results) {
        mDelegate.finish(resultCode, results);
    }

    /** Whether a MainActivity launch was swapped, so launches keep being mapped. */
    public boolean isMasking() {
        return mainIsSplash;
    }

    /**
     * Uses the no-argument flag lookup, unlike ElderApplication, which passes a context.
     */
    private boolean isConfirm() {
        return PrivacyApproval.getApprovalFlag() == 1;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning true consumes the message, so the handler's own handleMessage never sees it;
        // returning false lets it run normally.
        try {
            if (!isConfirm()) {
                Object obj = message.obj;
                int msgWhat = message.what;
                // Messages with a null object always pass through.
                if (obj != null) {
                    boolean isAtLeastP = Build.VERSION.SDK_INT >= 28;

                    boolean messageExecuteTransaction = isAtLeastP && msgWhat == 159; //EXECUTE_TRANSACTION

                    if (!isAtLeastP) {
                        obj.toString();
                    }

                    if (!isMainProcess) {
                        return true;
                    }

                    boolean messageLaunchActivity = msgWhat == 100; //LAUNCH_ACTIVITY
                    // In the main process only launch messages pass: what 100, or 159 on API 28
                    // and above.
                    if (!messageLaunchActivity && !messageExecuteTransaction) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // fall through to the original callback
        }
        // With no previous callback this returns false, so the handler processes the message
        // itself.
        return mOriginCallback != null && mOriginCallback.handleMessage(message);
    }
}
