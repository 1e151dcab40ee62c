package com.zenlarex.cydarex.content.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.zenlarex.cydarex.content.web.view.ContentWebView;
import com.zenlarex.cydarex.taskcenter.TaskCenterScreen;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.ElderApplication;
import com.zenlarex.qkbase.PrivacyApproval;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.server.StandInServer;

/** The route qkan://app/web shows its page in ContentWebView; a page's download and an image's long press ask the user. */
@RunWith(RobolectricTestRunner.class)
public class ContentWebActivityTest {

    private static final String PAGE = "http://h5ssl.content.example/standin/page.html";
    private static final String APK = "http://cdn.example/app.apk";
    private static final String IMAGE = "http://static.images.example/standin/img/avatar_1001.png";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The user's privacy consent: the app then starts its main components (router, web bridges). */
    @Before
    public void consent() {
        PrivacyApproval.setApproved();
        ElderApplication.getInstance().afterConfirm();
    }

    /** The web screen as the route qkan://app/web opens it. */
    private static ContentWebActivity open() {
        Activity origin = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build("qkan://app/web").with("field_url", PAGE).go(origin);
        Intent intent = shadowOf(origin).getNextStartedActivity();
        assertEquals(ContentWebActivity.class.getName(), intent.getComponent().getClassName());

        ContentWebActivity page = Robolectric.buildActivity(ContentWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void webRouteShowsThePage() {
        WebView web = ((ContentWebView) open().findViewById(R.id.web_view)).getWeb();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(PAGE));
    }

    @Test
    public void downloadIsAskedFirst_imageLongPressOffersToSaveIt() throws Exception {
        ContentWebActivity page = open();
        WebView web = ((ContentWebView) page.findViewById(R.id.web_view)).getWeb();
        DownloadManager downloads = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);

        // The page starts a download: the app asks first; cancel downloads nothing, confirm hands it to the system.
        shadowOf(web).getDownloadListener().onDownloadStart(APK, "ua", "", "application/vnd.android.package-archive", 1024);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(APK, ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        TaskCenterScreen.tap(ask.getWindow().getDecorView(), "取消");
        assertFalse(ask.isShowing());
        assertEquals(0, shadowOf(downloads).getRequestCount());
        shadowOf(web).getDownloadListener().onDownloadStart(APK, "ua", "", "application/vnd.android.package-archive", 1024);
        ask = ShadowDialog.getLatestDialog();
        TaskCenterScreen.tap(ask.getWindow().getDecorView(), "下载");
        assertFalse(ask.isShowing());
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // A long press on an image offers "保存图片"; the last item ("取消") only closes the menu.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, IMAGE));
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(longPress(web));
        RecyclerView menu = imageMenu();
        assertEquals("取消", ((TextView) menu.getChildAt(1)).getText().toString());
        menu.getChildAt(1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        longPress(web);
        imageMenu().getChildAt(0).performClick();
        assertTrue(TaskCenterScreen.waitFor(() -> !TaskCenterScreen.toastText().isEmpty()));
        assertTrue(StandInServer.requestLog().contains("GET static.images.example /standin/img/avatar_1001.png"));
        assertTrue(TaskCenterScreen.toastText(), TaskCenterScreen.toastText().startsWith("已保存到"));
    }

    /** A long press as the web engine hands it to the listener the screen set (Robolectric's WebView has no engine). */
    private static boolean longPress(WebView web) {
        return shadowOf(web).getOnLongClickListener().onLongClick(web);
    }

    /** The list of the long-press menu shown last. */
    private static RecyclerView imageMenu() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof ListChoiceDialog && menu.isShowing());
        return (RecyclerView) ((ViewGroup) menu.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
    }
}
