package com.zenlarex.qkbase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvarel.cydarex.content.newsdetail.news.NewsDetailNewActivity;
import com.zenlarex.qkbase.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Supplier;

import standin.server.StandInServer;

/**
 * On a phone of 360 by 740 dp, the walk from the start by touch: the privacy dialog, the main
 * screen's three tabs and a news article. On each screen every control and text the user sees has a size
 * and lies on the screen (or in a list that scrolls), and a touch at a control's centre reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    private Activity activity;

    @Test
    public void walkFromStartByTouch() throws Exception {
        StandInServer.start();
        activity = StartLauncher.launch();
        View privacy = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        checkScreen(privacy);
        touch(privacy.findViewById(com.zenlarex.kuailaikan.news.R.id.tv_positive));
        assertTrue(waitFor(() -> activity instanceof MainActivity));

        // the guest's new-user card covers the main screen; back closes it
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        checkScreen(card);
        card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        View main = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> text(main, "春季养生") != null));
        checkScreen(main);

        touch(text(main, "刷视频"));
        assertTrue(waitFor(() -> text(main, "合集八段锦完整教学") != null));
        checkScreen(main);

        touch(text(main, "赚金币"));
        assertTrue(waitFor(() -> text(main, "登录") != null || text(main, "日常任务") != null));
        checkScreen(main);

        touch(text(main, "看资讯"));
        assertTrue(waitFor(() -> text(main, "春季养生") != null));
        touch(text(main, "春季养生"));
        assertTrue(waitFor(() -> activity instanceof NewsDetailNewActivity));
        checkScreen(activity.getWindow().getDecorView());
        StandInServer.stop();
    }

    /** Every control or text shown is larger than 0 px and lies on the screen, unless a scrolling or pull-to-refresh parent holds it. */
    private void checkScreen(View root) {
        View screen = activity.getWindow().getDecorView();
        check(root, screen.getWidth(), screen.getHeight(), false);
    }

    private void check(View view, int width, int height, boolean scrolls) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (text || view.isClickable()) {
            String name = view + (text ? " \"" + ((TextView) view).getText() + "\"" : "");
            assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            assertTrue(name + " lies off the screen at " + at[0] + "," + at[1], scrolls
                    || at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= width && at[1] + view.getHeight() <= height);
        }
        if (view instanceof ViewGroup) {
            boolean scroller = scrolls || view instanceof ScrollView || view instanceof AbsListView
                    || view.canScrollVertically(1) || view.canScrollHorizontally(1) || view.getClass().getName().contains("Recycler")
                    || view.getClass().getName().contains("ViewPager") || view.getClass().getName().contains("TabLayout")
                    || view.getClass().getName().contains("Refresh");
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(((ViewGroup) view).getChildAt(i), width, height, scroller);
            }
        }
    }

    /** A finger's tap at the view's centre, given to its window; the view itself or its clickable parent must take it. */
    private void touch(View view) throws Exception {
        View clickable = view;
        while (!clickable.isClickable() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // in a scrolling parent the pressed state waits for the tap timeout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue("a touch at " + x + "," + y + " does not reach " + view, clickable.isPressed());
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(10);
    }

    private boolean waitFor(Supplier<Boolean> shown) throws Exception {
        for (int i = 0; i < 100 && !shown.get(); i++) {
            settle(1);
        }
        return shown.get();
    }

    /** Runs the main looper with the clock and starts the activities the app starts, as the host does. */
    private void settle(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = StartLauncher.next();
            if (next != null && next.getComponent() != null) {
                activity = StartLauncher.launch(next);
            }
        }
    }

    private static View text(View view, String part) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
