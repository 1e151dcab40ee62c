package com.zenlarex.cydarex.content.newsdetail;

import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.norvarel.cydarex.http.ILogoutService;
import com.norvarel.framework.core.service.ServiceLocator;
import com.zenlarex.cydarex.content.videodetail.VideoDetailsActivityTest;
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

/** Job 21: the login prompt for signed-out readers, and the dislike reasons fetched for the detail. */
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
        DetailFavoriteTest.openDetail();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof UnloginPromptDialog && d.isShowing() ? d : null;
    }

    @Test
    public void firstEntryPromptsAndItsButtonSignsIn() throws Exception {
        Dialog prompt = enterAndWait();
        assertTrue(prompt != null);
        tap(prompt.getWindow().getDecorView(), "立即登录");
        assertFalse(prompt.isShowing());
        assertFalse(UserAccountUtils.getToken(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void promptOnlyOnTheFirstAndThirdEntry() throws Exception {
        assertTrue(enterAndWait() != null);
        assertNull(enterAndWait());
        assertTrue(enterAndWait() != null);
    }

    @Test
    public void reportMenuFetchesTheReasons() throws Exception {
        NewsDetailBaseNewActivity detail = DetailFavoriteTest.openDetail();
        int before = StandInServer.requestLog().size();
        detail.onReportMenuClick(false);
        VideoDetailsActivityTest.idle(40);
        assertTrue(DetailFavoriteTest.since(before), DetailFavoriteTest.since(before).contains("GET api.example /content/detail/inverseFeedback"));
        assertTrue(detail.dislikePopup.isShowing());
        RecyclerView reasons = detail.dislikePopup.getContentView().findViewById(R.id.unlike_recyclerView);
        // author, top category, second category, the item's one tag, then the fixed complaint row
        assertEquals(5, reasons.getAdapter().getItemCount());
        // A reason starts unchosen: the first tap chooses it, and the button, now "提交", closes.
        tap(reasons, "不想看： 投诉内容问题 的内容");
        assertEquals(1, detail.dislikePopup.getSelectedReasons().size());
        tap(reasons, "提交");
        assertFalse(detail.dislikePopup.isShowing());
    }
}
