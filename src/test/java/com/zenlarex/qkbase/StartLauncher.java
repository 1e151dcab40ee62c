package com.zenlarex.qkbase;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric, the app's host here, creates the manifest's application and starts the
 * launcher activity, runs the main looper and starts the activities the app asks for, then prints
 * what the screen shows and saves a screenshot. Not a test (surefire's patterns skip it):
 * {@code mvn -q test -Dtest=StartLauncher [-Dtap=view_id_name]} (tap: the view a user taps once the
 * first screen settles, e.g. the privacy dialog's confirm button).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Activity activity = settle(launch());
        show(activity, "target/start-1.png");
        String tap = System.getProperty("tap");
        if (tap != null && !tap.isEmpty()) {
            View root = top(activity);
            int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
            View target = root.findViewById(id);
            System.out.println("tap " + tap + (target == null ? ": not on screen" : ""));
            if (target != null) {
                target.performClick();
                activity = settle(activity);
                show(activity, "target/start-2.png");
            }
        }
        StandInServer.stop();
    }

    /** Runs the main looper for a few seconds, the clock moving on, and starts the activities the app starts. */
    private static Activity settle(Activity activity) throws Exception {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = next();
            if (next != null && next.getComponent() != null) {
                activity = launch(next);
            }
        }
        return activity;
    }

    /** Starts the app as its launcher icon does: the package's launch intent. */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * The next activity the app started, as the host's own instrumentation recorded it: the app's
     * SplashInstrumentation, when it stays in place, passes every start on to that one.
     */
    public static Intent next() {
        return ReflectionHelpers.callInstanceMethod(Shadow.extract(InstrumentationRegistry.getInstrumentation()), "getNextStartedActivity");
    }

    /** Creates the intent's activity as the host does (the current instrumentation's newActivity), starts it. */
    static Activity launch(Intent intent) throws Exception {
        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        Activity activity = instrumentation.newActivity(StartLauncher.class.getClassLoader(), intent.getComponent().getClassName(), intent);
        return ActivityController.of(activity, intent).setup().get();
    }

    private static View top(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private static void show(Activity activity, String png) throws Exception {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
        View top = top(activity);
        if (top != activity.getWindow().getDecorView()) {
            System.out.println("== dialog");
            print(top, "");
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (top != screen) {
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? name(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
