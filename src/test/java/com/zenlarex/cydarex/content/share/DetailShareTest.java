package com.zenlarex.cydarex.content.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.framework.core.utils.JSONUtils;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.videodetail.VideoDetailsActivity;
import com.zenlarex.cydarex.content.videodetail.VideoDetailsActivityTest;
import com.zenlarex.cydarex.taskcenter.TaskCenterScreen;
import static com.zenlarex.cydarex.content.videodetail.VideoDetailsActivityTest.idle;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.ElderApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** The video detail's title-bar more button opens the share panel; its tools share the link. */
@RunWith(RobolectricTestRunner.class)
public class DetailShareTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void approve() {
        ((ElderApplication) RuntimeEnvironment.getApplication()).afterConfirm();
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Taps the more button (its clicks are a second apart at least); returns the panel's view (its dimmed page). */
    private static View openPanel(VideoDetailsActivity detail) throws Exception {
        View more = detail.findViewById(R.id.img_title_more_btn);
        assertTrue(more.isShown());
        idle(20);
        more.performClick();
        idle(5);
        return detail.getSupportFragmentManager().findFragmentByTag("1").getView();
    }

    @Test
    public void panelToolsShareTheLinkAndATapOutsideOrBackClosesIt() throws Exception {
        String link = "http://h5ssl.content.example/standin/share/100025.html";
        NewsItemModel item = JSONUtils.toObj("{\"id\":\"100025\",\"cid\":\"1010001\",\"content_type\":3,\"title\":\"八段锦完整教学\","
                + "\"share_url\":\"" + link + "\",\"video_type\":\"qtg\",\"video_value\":\"file_v01\"}", NewsItemModel.class);
        VideoDetailsActivity detail = VideoDetailsActivityTest.open(item);
        idle(30);
        View panel = openPanel(detail);
        assertEquals("[复制链接, 系统分享, 投诉, 字体设置]", texts(panel, new ArrayList<>()).toString());

        // 复制链接 puts the link on the clipboard and says so
        TaskCenterScreen.tap(panel, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("1"));

        // 系统分享 hands the link to the system's share chooser
        TaskCenterScreen.tap(openPanel(detail), "系统分享");
        Intent chooser = TaskCenterScreen.nextStartedActivity(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("1"));

        // a tap on the dimmed page above the panel closes it, and so does back; the detail stays
        panel = openPanel(detail);
        Rect page = new Rect();
        panel.getGlobalVisibleRect(page);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            panel.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, page.exactCenterX(), page.top + page.height() / 10f, 0));
        }
        idle(2);
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("1"));
        openPanel(detail);
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(2);
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("1"));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void anItemOfShareType3HasNoMoreButton() throws Exception {
        NewsItemModel item = JSONUtils.toObj("{\"id\":\"100025\",\"cid\":\"1010001\",\"content_type\":3,\"share_type\":3,"
                + "\"video_type\":\"qtg\",\"video_value\":\"file_v01\"}", NewsItemModel.class);
        VideoDetailsActivity detail = VideoDetailsActivityTest.open(item);
        idle(10);
        assertEquals(View.GONE, detail.findViewById(R.id.img_title_more_btn).getVisibility());
    }
}
