package com.zenlarex.cydarex.content.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.cydarex.web.H5BridgeProvider;
import com.norvarel.qkbase.web.IBridgeFactoryService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web screen binds the H5 locale bridge (IBridgeFactoryService.createH5LocalBridge),
 * and the page's local storage and device calls reach it through the JS APIs.
 */
@RunWith(RobolectricTestRunner.class)
public class H5LocaleBridgeTest {

    private WebView web;

    @Before
    public void openPage() throws Exception {
        WebPage.consent();
        web = WebPage.open();
    }

    @Test
    public void pageStoresAndReadsBackLocalValue() throws Exception {
        assertTrue(ServiceLocator.get(H5BridgeProvider.class).getBridge(web) instanceof H5LocaleBridge);
        assertTrue(ServiceLocator.get(IBridgeFactoryService.class) instanceof BridgeFactoryServiceImp);

        ok(WebPage.rawCall(web, "localWrite", "{\"data\":{\"key\":\"h5_store\",\"value\":\"v1\"}}"));
        assertEquals("v1", ok(WebPage.rawCall(web, "localRead", "{\"data\":{\"key\":\"h5_store\"}}")).getString("value"));

        ok(WebPage.rawCall(web, "localWrite", "{\"data\":{\"key\":\"h5_store\",\"value\":\"v2\"}}"));
        assertEquals("v2", ok(WebPage.rawCall(web, "localRead", "{\"data\":{\"key\":\"h5_store\"}}")).getString("value"));
    }

    @Test
    public void localStorageRefusesPathsAndAnswersNothingForUnknownKeys() throws Exception {
        ok(WebPage.rawCall(web, "localWrite", "{\"data\":{\"key\":\"../outside\",\"value\":\"x\"}}"));
        assertFalse(ok(WebPage.rawCall(web, "localRead", "{\"data\":{\"key\":\"../outside\"}}")).has("value"));
        assertFalse(ok(WebPage.rawCall(web, "localRead", "{\"data\":{\"key\":\"never_written\"}}")).has("value"));
        assertFalse(ok(WebPage.rawCall(web, "localRead", "{\"data\":{\"key\":\"\"}}")).has("value"));
    }

    @Test
    public void deviceCallsAnswerFromPreferences() throws Exception {
        assertFalse(ok(WebPage.rawCall(web, "isDangerAndroid", "{\"data\":{}}")).getBoolean("isDanger"));
        com.norvarel.framework.core.utils.PreferenceUtil.setParam(web.getContext(), "is_high_risk", 1);
        assertTrue(ok(WebPage.rawCall(web, "isDangerAndroid", "{\"data\":{}}")).getBoolean("isDanger"));
    }

    /** The answer of a synchronous API: its ResponseItem (code 0) inside the bridge's envelope; returns its data. */
    private static JSONObject ok(String answer) throws Exception {
        JSONObject item = new JSONObject(answer).getJSONObject("data");
        assertEquals(answer, 0, item.getInt("code"));
        return item.optJSONObject("data") == null ? new JSONObject() : item.getJSONObject("data");
    }

    @Test
    public void pageStoresAndReadsBackPreference() throws Exception {
        WebPage.rawCall(web, "writePreference", "{\"data\":{\"key\":\"h5_pref\",\"value\":\"p1\"}}");
        assertEquals("p1", ok(WebPage.rawCall(web, "readPreference", "{\"data\":{\"key\":\"h5_pref\"}}")).getString("value"));
    }
}
