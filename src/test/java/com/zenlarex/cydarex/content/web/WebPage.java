package com.zenlarex.cydarex.content.web;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norvarel.framework.router.Router;
import com.zenlarex.qkbase.ElderApplication;
import com.zenlarex.qkbase.PrivacyApproval;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;

/**
 * A page in the app's web screen (qkan://app/web, after the privacy consent started the main
 * components) and its calls through the page object _dsbridge, as dsbridge.js makes them.
 */
public final class WebPage {

    private WebPage() {
    }

    /** The consent the user gives on first start: the app then starts its main components. */
    public static void consent() throws Exception {
        PrivacyApproval.setApproved();
        ElderApplication.getInstance().afterConfirm();
        idle(1);
    }

    public static WebView open() throws Exception {
        Activity origin = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build("qkan://app/web").with("field_url", "http://h5ssl.content.example/standin/page.html").go(origin);
        Intent intent = shadowOf(origin).getNextStartedActivity();
        assertNotNull("qkan://app/web opens nothing", intent);
        Activity page = Robolectric.buildActivity(ContentWebActivity.class, intent).setup().get();
        idle(2);
        WebView web = find(page.getWindow().getDecorView());
        assertNotNull("no web view on the page", web);
        return web;
    }

    public static String call(WebView web, String api, String data, String cb) throws Exception {
        rawCall(web, api, "{\"data\":" + data + ",\"_dscbstub\":\"" + cb + "\"}");
        for (int i = 0; i < 40; i++) {
            idle(1);
            String js = shadowOf(web).getLastEvaluatedJavascript();
            if (js != null && js.contains("\"" + cb + "\"")) {
                return js;
            }
        }
        throw new AssertionError(api + ": the page got no answer");
    }

    public static String rawCall(WebView web, String api, String arg) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        assertNotNull("no _dsbridge on the page", bridge);
        Method m = bridge.getClass().getMethod("call", String.class, String.class);
        m.setAccessible(true);
        return (String) m.invoke(bridge, api, arg);
    }

    public static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds * 5; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
