package com.zenlarex.cydarex.content.webdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;

import com.norvarel.cydarex.pop.PopDialogManager;
import com.zenlarex.cydarex.content.web.WebPage;
import com.zenlarex.cydarex.content.web.view.ContentWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

import standin.server.StandInServer;

/** Job 33: the H5 dialog shows its page, passes ad data in, and closes when the page never loads. */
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
    }

    @Test
    public void dialogLoadsPageAndClosesWhenItNeverFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebDialog dialog = new WebDialog(activity, "http://h5ssl.content.example/standin/popup.html");
        PopDialogManager.show(activity, dialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        WebView web = ((ContentWebView) dialog.findViewById(com.norvarel.feed.news.R.id.web_view)).getWeb();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://h5ssl.content.example/standin/popup.html"));

        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("adtoh5.broadcast.action").putExtra("data", "{\"slot\":1}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:window._getSdkParams({\"slot\":1})", shadowOf(web).getLastLoadedUrl());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(dialog.isShowing());
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
