package com.zenlarex.cydarex.content.report.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvarel.platform.datatracker.DataTracker;
import com.zenlarex.cydarex.content.web.WebPage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * Job 40: the web screen reports page loads and load errors (ReportManager -> TrackingApi), and a
 * page's track call goes out through DataTracker; the stand-in server records the requests.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    private static final String GIF = "GET log.tracking.example /a.gif";
    private static final String TRACK = "POST logserver-v3.appserver.example /report";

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
        assertEquals(before + 2, count(GIF));
    }

    @Test
    public void pageTrackEventReachesTrackerServer() throws Exception {
        int before = count(TRACK);
        WebPage.rawCall(web, "track", "{\"data\":{\"page\":\"h5\",\"event\":\"click\",\"action\":\"tap\"}}");
        DataTracker.get().post();
        assertTrue("the page's event was not sent", waitFor(TRACK, before + 1));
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
