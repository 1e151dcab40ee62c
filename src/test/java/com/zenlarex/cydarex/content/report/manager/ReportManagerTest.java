package com.zenlarex.cydarex.content.report.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvarel.cydarex.content.newsdetail.news.NewsDetailNewActivity;
import com.norvarel.cydarex.content.web.view.ContentWebView;
import com.norvarel.cydarex.ui.recycler.AdvancedRecyclerView;
import com.norvarel.platform.datatracker.DataTracker;
import com.zenlarex.cydarex.content.feed.news.FirstTabFragment;
import com.zenlarex.cydarex.content.web.WebPage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import standin.server.StandInServer;

/**
 * The web screen reports page loads and load errors (ReportManager -> TrackingApi), a
 * page's track call goes out through DataTracker, and an article its reading time (ReportService);
 * the stand-in server records the requests.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    private static final String GIF = "GET log.tracking.example /a.gif";
    private static final String TRACK = "POST logserver-v3.appserver.example /report";
    private static final String CONTENT_LOG = "GET log.tracker.example /a.gif";

    private WebView web;
    private WebViewClient client;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void openPage() throws Exception {
        WebPage.consent();
        web = WebPage.open();
        client = shadowOf(web).getWebViewClient();
    }

    @Test
    public void finishedPageIsReportedOnce() throws Exception {
        int before = count(GIF);
        load("http://h5ssl.content.example/standin/r1.html");
        assertTrue("no load report reached the server", waitFor(GIF, before + 1));
        // the same address finishing again is not reported again
        load("http://h5ssl.content.example/standin/r1.html");
        WebPage.idle(10);
        System.out.println("DBG jump " + android.os.SystemClock.elapsedRealtime());
        assertEquals(before + 1, count(GIF));
    }

    @Test
    public void loadErrorIsReportedAndNotCountedAsLoad() throws Exception {
        int before = count(GIF);
        String url = "http://h5ssl.content.example/standin/broken.html";
        client.onPageStarted(web, url, null);
        client.onReceivedError(web, -2, "net::ERR", url);
        client.onPageFinished(web, url);
        // the error report and the CDN error report; the failed page's finish sends no load report
        assertTrue(waitFor(GIF, before + 2));
        WebPage.idle(10);
        System.out.println("DBG jump " + android.os.SystemClock.elapsedRealtime());
        assertEquals(before + 2, count(GIF));
    }

    @Test
    public void pageTrackEventReachesTrackerServer() throws Exception {
        int before = count(TRACK);
        WebPage.rawCall(web, "track", "{\"data\":{\"page\":\"h5\",\"event\":\"click\",\"action\":\"tap\"}}");
        DataTracker.get().post();
        assertTrue("the page's event was not sent", waitFor(TRACK, before + 1));
    }

    /** ReportService: an article tapped in the news list reports how long it was read when the user leaves it. */
    @Test
    public void articleFromTheListReportsItsReadingTime() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FirstTabFragment.newInstance(1010001)).commitNow();
        RecyclerView rows = ((AdvancedRecyclerView) home.findViewById(com.norvarel.feed.news.R.id.fnt_recycler_view)).getRecyclerView();
        for (int i = 0; i < 100 && rows.getChildCount() < 2; i++) {
            WebPage.idle(1);
        }
        // The user looks at the list a moment before tapping (rows ignore taps within 1 s of start).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rows.getChildAt(1).performClick();
        // Each answer sets the app's clock to the server's (wall) time, which the host's clock jumps
        // leave behind: from here frames move the clock no more, and it jumps only once the answers
        // on their way have landed.
        ShadowChoreographer.setPaused(true);
        Intent opened = shadowOf(home).getNextStartedActivity();
        ActivityController<NewsDetailNewActivity> detail = Robolectric.buildActivity(NewsDetailNewActivity.class, opened).setup();
        WebView page = ((ContentWebView) detail.get().findViewById(com.norvarel.feed.news.R.id.and_view_custom_webview)).getWeb();
        for (int i = 0; i < 100 && shadowOf(page).getLastLoadDataWithBaseURL() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        WebPage.idle(20);
        // The web view loads the article page the detail gave it (ReportService reports the load),
        // and the reading clock starts; leaving the article reports the time read.
        WebViewClient pageClient = shadowOf(page).getWebViewClient();
        String article = shadowOf(page).getLastLoadDataWithBaseURL().baseUrl;
        int sent = count(CONTENT_LOG);
        pageClient.onPageStarted(page, article, null);
        pageClient.onPageFinished(page, article);
        WebPage.idle(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        detail.pause().stop().destroy();
        // The load report, then the reading time.
        assertTrue("no reading time was reported", waitFor(CONTENT_LOG, sent + 2));
    }

    private void load(String url) {
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
    }

    private static int count(String request) {
        int n = 0;
        for (String line : StandInServer.requestLog()) {
            n += line.equals(request) ? 1 : 0;
        }
        return n;
    }

    private static boolean waitFor(String request, int n) throws Exception {
        for (int i = 0; i < 60 && count(request) < n; i++) {
            WebPage.idle(1);
        }
        return count(request) >= n;
    }
}
