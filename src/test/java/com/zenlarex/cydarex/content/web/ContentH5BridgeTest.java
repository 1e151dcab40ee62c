package com.zenlarex.cydarex.content.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.zenlarex.qkbase.ElderApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** A page in the app's web screen calls the QApp bridge (ContentH5Bridge) through _dsbridge. */
@RunWith(RobolectricTestRunner.class)
public class ContentH5BridgeTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void start() throws Exception {
        WebPage.consent();
    }

    @Test
    public void guestPageLoginSignsInThenPageGetsTokenAndCommonMsg() throws Exception {
        WebView web = WebPage.open();
        WebPage.rawCall(web, "login", "{\"data\":{}}");
        Intent login = shadowOf(ElderApplication.getInstance()).getNextStartedActivity();
        assertEquals(JFLoginActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(JFLoginActivity.class, login).setup();
        WebPage.idle(2);

        String oauth = WebPage.call(web, "getAppOAuth", "{}", "cb1");
        assertTrue(oauth, oauth.startsWith("window[\"cb1\"]("));
        assertTrue(oauth, oauth.contains("\"appId\":\"qtt\"") && oauth.contains("standin-token-1001"));

        String msg = WebPage.call(web, "getCommonMsg", "null", "cb2");
        assertTrue(msg, msg.contains("\"member_id\":\"1001\"") && msg.contains("\"token\":\"standin-token-1001\""));
    }

    @Test
    public void unknownApiAndMissingCallbackAnswerNothing() throws Exception {
        WebView web = WebPage.open();
        String before = shadowOf(web).getLastEvaluatedJavascript();
        String answer = WebPage.rawCall(web, "noSuchQAppApi", "{\"data\":{},\"_dscbstub\":\"cb3\"}");
        WebPage.idle(3);
        assertEquals(-1, new org.json.JSONObject(answer).getInt("code"));
        assertEquals(before, shadowOf(web).getLastEvaluatedJavascript());
    }

    /** The web view calls from its own thread; the page's pageBack still closes the screen. */
    @Test
    public void pageBackFromTheWebViewThreadClosesTheScreen() throws Exception {
        WebView web = WebPage.open();
        Thread bridge = new Thread(() -> {
            try {
                WebPage.rawCall(web, "pageBack", "{\"data\":null}");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        bridge.join();
        WebPage.idle(1);
        assertTrue(((Activity) web.getContext()).isFinishing());
    }

    @Test
    public void openHostWebviewOpensWebScreenWithOrientation() throws Exception {
        WebView web = WebPage.open();
        WebPage.rawCall(web, "openHostWebview", "{\"data\":{\"url\":\"http://h5ssl.content.example/a.html\","
                + "\"optionsJson\":\"{\\\"orientation\\\":1}\"}}");
        WebPage.idle(2);
        Intent started = shadowOf(ElderApplication.getInstance()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ContentWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://h5ssl.content.example/a.html", started.getStringExtra("field_url"));
        assertEquals(2, started.getIntExtra("field_type", -1));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                Robolectric.buildActivity(ContentWebActivity.class, started).setup().get().getRequestedOrientation());

        // an orientation other than 0/1 opens the default type; no argument opens nothing
        WebPage.rawCall(web, "openHostWebview", "{\"data\":{\"url\":\"http://h5ssl.content.example/b.html\","
                + "\"optionsJson\":\"{\\\"orientation\\\":5}\"}}");
        WebPage.rawCall(web, "openHostWebview", "{\"data\":null}");
        WebPage.idle(2);
        assertEquals(0, shadowOf(ElderApplication.getInstance()).getNextStartedActivity().getIntExtra("field_type", -1));
        assertEquals(null, shadowOf(ElderApplication.getInstance()).getNextStartedActivity());
    }
}
