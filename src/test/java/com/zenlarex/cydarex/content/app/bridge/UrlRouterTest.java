package com.zenlarex.cydarex.content.app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norvarel.cydarex.bridge.BridgeUtil;
import com.norvarel.cydarex.bridge.IViewImpl;
import com.norvarel.cydarex.objectreader.object.QkJsonReader;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.qkbase.web.view.wrap.FileChooserChromeClient;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.videodetail.VideoDetailsActivity;
import com.zenlarex.cydarex.content.web.WebPage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * The DSBridge core of the app's web view (_dsbridge -> DJsPackage: _dsb.hasNativeMethod,
 * closePage, name-space APIs).
 */
@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {

    private WebView web;

    @Before
    public void openPage() throws Exception {
        WebPage.consent();
        web = WebPage.open();
    }

    @Test
    public void hasNativeMethodChecksNameAndCallType() throws Exception {
        assertTrue(has("getTk", "asyn"));        // JSApiResolver (QApp bridge)
        assertTrue(has("localWrite", "syn"));    // name-space API
        assertTrue(has("showTimer", "all"));     // qtt_content mapped name
        assertFalse(has("localWrite", "asyn"));
        assertFalse(has("noSuchMethod", "all"));
    }

    @Test
    public void badArgumentsAndClosePage() throws Exception {
        assertEquals(-1, new JSONObject(WebPage.rawCall(web, "localRead", "not json")).getInt("code"));
        assertEquals(-1, new JSONObject(WebPage.rawCall(web, "nope.localRead", "{\"data\":{}}")).getInt("code"));

        Activity page = (Activity) web.getContext();
        WebPage.rawCall(web, "_dsb.closePage", "{\"data\":null}");
        WebPage.idle(1);
        assertTrue(page.isFinishing());
    }

    /** A link the page follows: tel: goes to the dialler, cydarex://view?target=login to the sign-in screen. */
    @Test
    public void linksOpenTheirScreens() throws Exception {
        Activity page = (Activity) web.getContext();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cydarex://view?target=login"));
        WebPage.idle(1);
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(JFLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** The /detail route's gotoDetail with an item id fetches the item, opens its detail page and answers 200. */
    @Test
    public void gotoDetailOpensTheItemsPage() throws Exception {
        StandInServer.start();
        Activity page = (Activity) web.getContext();
        String url = "QttBridge://jifen.cydarex.content/detail?action=gotoDetail&id=100025&from=1";
        int[] code = {0};
        BridgeUtil.getRouterFromUrlHost(url).process(new IViewImpl(web), new BridgeUtil.UrlParams(url), (c, result) -> code[0] = c);
        for (int i = 0; i < 100 && code[0] == 0; i++) {
            WebPage.idle(1);
        }
        assertEquals(200, code[0]);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), detail.getComponent().getClassName());
        NewsItemModel item = QkJsonReader.fromQkJsonObject(detail.getExtras().getParcelable("field_news_item_element"), NewsItemModel.class);
        assertEquals("100025", item.getId());
    }

    /** A photo input that names its type (accept="image/png") in a Q-Runtime page offers the photo/album choice. */
    @Test
    public void pngInputOffersPhotoOrAlbum() throws Exception {
        Activity page = (Activity) web.getContext();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/png"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        assertTrue(new FileChooserChromeClient(web).onShowFileChooser(web, (Uri[] uris) -> { }, params));
        WebPage.idle(1);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue("no photo/album choice", choice != null && choice.isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    private boolean has(String name, String type) throws Exception {
        String answer = WebPage.rawCall(web, "_dsb.hasNativeMethod",
                "{\"data\":{\"name\":\"" + name + "\",\"type\":\"" + type + "\"}}");
        return new JSONObject(answer).getBoolean("data");
    }
}
