package com.zenlarex.cydarex.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarel.framework.core.common.App;
import com.norvarel.open.biz.login.ui.LoginLauncher;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.zenlarex.cydarex.elder.core.LoginManager;
import com.zenlarex.cydarex.elder.core.RetrofitClient;
import com.zenlarex.cydarex.taskcenter.bean.TaskCenterBean;
import com.zenlarex.cydarex.taskcenter.fragment.TaskCenterFragment;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.ElderApplication;
import com.zenlarex.qkbase.StartLauncher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** Test support: the task center tab as BottomTabManager makes it, the test user, waits, toasts and taps. */
public final class TaskCenterScreen {

    private TaskCenterScreen() {
    }

    /**
     * Starts the stand-in server unless one already runs in this JVM, and gives the privacy
     * consent of the first start (what SplashActivity's confirm does) to this test's application.
     */
    public static void server() {
        try {
            StandInServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ElderApplication.getInstance().afterConfirm();
        idle();
    }

    public static void login() {
        LoginLauncher.getInstance().toLogin(RuntimeEnvironment.getApplication());
        signInScreen();
    }

    /** The host's part of a sign-in the app asked for: it creates the sign-in screen the app started, which signs in and closes. */
    public static void signInScreen() {
        Intent started = StartLauncher.next();
        assertEquals(JFLoginActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        Robolectric.buildActivity(JFLoginActivity.class, started).setup();
        idle();
    }

    /** The same for a sign-in a screen asked for: the screen stops under the sign-in screen and then comes back. */
    public static void signInScreen(ActivityController<? extends Activity> asking) {
        asking.pause().stop();
        signInScreen();
        asking.restart().resume();
        idle();
    }

    public static void logout() {
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (at most 10 s). */
    public static boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            sleep(50);
            idle();
        }
        return done.getAsBoolean();
    }

    /** Runs the main looper for a while so that follow-up requests (sign popup, reloads) end. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            sleep(50);
            idle();
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tab 2: TaskCenterFragment.newInstance() in a fragment activity, shown until its list arrived. */
    public static FragmentActivity openTaskTab() {
        return openTaskTab(Robolectric.buildActivity(FragmentActivity.class));
    }

    public static FragmentActivity openTaskTab(ActivityController<FragmentActivity> controller) {
        FragmentActivity host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TaskCenterFragment.newInstance(), "tab").commitNow();
        waitFor(() -> taskButton(host, "阅读资讯") != null);
        settle();
        return host;
    }

    /** The action button of the task row with this title, or null. */
    public static TextView taskButton(Activity host, String title) {
        View root = host.getWindow().getDecorView();
        for (int list : new int[]{R.id.rvNewTask, R.id.rvDailyTask}) {
            RecyclerView rv = root.findViewById(list);
            for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                if (title.contentEquals(((TextView) row.findViewById(R.id.tvTitle)).getText())) {
                    return row.findViewById(R.id.tvGo);
                }
            }
        }
        return null;
    }

    /** The server's task center data for the test user, read through the app's own API. */
    public static TaskCenterBean serverTaskCenter() {
        return RetrofitClient.getInstance(App.get()).getApi().getTaskCenterInfo().blockingFirst().getResult();
    }

    public static int count(String request) {
        int n = 0;
        for (String r : StandInServer.requestLog()) {
            if (r.endsWith(request)) {
                n++;
            }
        }
        return n;
    }

    /**
     * The activity the app started last. Before privacy approval the app hooks the instrumentation
     * (SplashInstrumentation), which passes starts to the original one; its record is read then.
     */
    public static Intent nextStartedActivity(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : StartLauncher.next();
    }

    /**
     * Taps the window where the text is shown, as a finger does: the touch goes to whatever control
     * lies under it. Fails when no visible, laid-out view shows that text.
     */
    public static void tap(View window, String text) {
        idle();
        View root = window.getRootView();
        TextView label = shown(root, text);
        Rect seen = new Rect();
        if (label == null || !label.getGlobalVisibleRect(seen)) {
            throw new AssertionError("\"" + text + "\" is not on screen");
        }
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, action, seen.exactCenterX(), seen.exactCenterY(), 0));
        }
        idle();
    }

    private static TextView shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** All text of the latest toast (plain or custom view). */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        if (toast.getView() == null) {
            return String.valueOf(ShadowToast.getTextOfLatestToast());
        }
        StringBuilder out = new StringBuilder();
        collect(toast.getView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
