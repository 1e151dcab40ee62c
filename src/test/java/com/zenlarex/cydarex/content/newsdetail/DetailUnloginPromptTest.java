package com.zenlarex.cydarex.content.newsdetail;

import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.norvarel.cydarex.http.ILogoutService;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.JSONUtils;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.videodetail.VideoDetailsActivityTest;
import com.zenlarex.cydarex.taskcenter.TaskCenterScreen;
import com.zenlarex.cydarex.utils.UserAccountUtils;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.ElderApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.StandInServer;

/** The login prompt for signed-out readers of the video detail. */
@RunWith(RobolectricTestRunner.class)
public class DetailUnloginPromptTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void signedOut() {
        ((ElderApplication) RuntimeEnvironment.getApplication()).afterConfirm();
        ServiceLocator.getService(ILogoutService.class).logout();
    }

    /** Opens the detail signed out and lets the 6 s prompt delay pass; returns the prompt shown, or null. */
    private static Dialog enterAndWait() throws Exception {
        ShadowDialog.reset();
        NewsItemModel item = JSONUtils.toObj("{\"id\":\"100025\",\"cid\":\"1010001\",\"content_type\":3,\"title\":\"八段锦完整教学\","
                + "\"url\":\"http://h5ssl.content.example/standin/article/100025.html\",\"video_type\":\"qtg\",\"video_value\":\"file_v01\"}", NewsItemModel.class);
        VideoDetailsActivityTest.open(item);
        VideoDetailsActivityTest.idle(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof UnloginPromptDialog && d.isShowing() ? d : null;
    }

    @Test
    public void firstEntryPromptsAndItsButtonSignsIn() throws Exception {
        Dialog prompt = enterAndWait();
        assertTrue(prompt != null);
        tap(prompt.getWindow().getDecorView(), "立即登录");
        TaskCenterScreen.signInScreen();
        assertFalse(prompt.isShowing());
        assertFalse(UserAccountUtils.getToken(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void promptOnlyOnTheFirstAndThirdEntry() throws Exception {
        assertTrue(enterAndWait() != null);
        assertNull(enterAndWait());
        assertTrue(enterAndWait() != null);
    }
}
