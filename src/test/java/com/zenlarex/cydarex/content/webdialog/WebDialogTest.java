package com.zenlarex.cydarex.content.webdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zenlarex.cydarex.content.web.WebPage;
import com.zenlarex.cydarex.content.web.view.ContentWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

import standin.server.StandInServer;

/** Job 33: a page opens the H5 dialog, which closes when its page never loads. */
@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {

    /** A page asks (tools?target=timeRewardDialog) for a dialog in its own web view, named by the view's tag. */
    @Test
    public void pageOpensItsWebDialog() throws Exception {
        StandInServer.start();
        WebPage.consent();
        WebView web = WebPage.open();
        View view = web;
        while (!(view instanceof ContentWebView)) {
            view = (View) view.getParent();
        }
        String popup = "http://h5ssl.content.example/standin/popup.html?tag_id=" + view.getTag();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://h5ssl.content.example/tools?target=timeRewardDialog&value=" + URLEncoder.encode(popup, "UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the dialog's page never finishes loading here: it closes and says so
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
