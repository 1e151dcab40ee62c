package com.zenlarex.cydarex.elder.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.sylelix.innosecure.InnoSecureUtils;
import com.zenlarex.cydarex.content.web.WebPage;
import com.zenlarex.qkbase.ElderApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The JSApiResolver handlers ElderApplication registers (ADBridge, DecryptBridge), called by a page. */
@RunWith(RobolectricTestRunner.class)
public class ADBridgeTest {

    private WebView web;

    @Before
    public void openPage() throws Exception {
        WebPage.consent();
        web = WebPage.open();
    }

    @Test
    public void jumpToInciteAdRoutesGotoUrlToMainTab() throws Exception {
        WebPage.rawCall(web, "jumpToInciteAD",
                "{\"data\":{\"url\":\"http://h5.example/goto?target=main&cid=1010002&ctype=2\"}}");
        WebPage.idle(2);
        Intent main = next();
        assertNotNull("jumpToInciteAD opened nothing", main);
        assertEquals("com.zenlarex.qkbase.main.MainActivity", main.getComponent().getClassName());
        assertEquals(1010002, main.getIntExtra("field_target_cid", -1));
        assertEquals(2, main.getIntExtra("field_target_c_type", -1));
    }

    @Test
    public void jumpToInciteAdDefaultsAndRefusals() throws Exception {
        // a cid or ctype that is not valid falls back to 255 / 1
        WebPage.rawCall(web, "jumpToInciteAD", "{\"data\":{\"url\":\"http://h5.example/goto?target=main&cid=x&ctype=7\"}}");
        WebPage.idle(2);
        Intent main = next();
        assertEquals(255, main.getIntExtra("field_target_cid", -1));
        assertEquals(1, main.getIntExtra("field_target_c_type", -1));

        // no target, or arguments that are not an object: nothing opens
        WebPage.rawCall(web, "jumpToInciteAD", "{\"data\":{\"url\":\"http://h5.example/goto?cid=1010002\"}}");
        WebPage.rawCall(web, "jumpToInciteAD", "{\"data\":\"target=main\"}");
        WebPage.idle(2);
        assertNull(next());
    }

    @Test
    public void askAsynDataEncryptAnswersEncodedData() throws Exception {
        String js = WebPage.call(web, "askAsynDataEncrypt", "{\"q\":\"x\",\"id\":7}", "enc");
        String answer = js.substring(js.indexOf("(\"") + 2, js.indexOf("\");"));
        assertFalse(answer.isEmpty() || answer.contains("\"q\""));
        byte[] plain = InnoSecureUtils.decodeSo(ElderApplication.getInstance(), Base64.decode(answer, Base64.NO_WRAP),
                ElderApplication.getInstance().getPackageName());
        assertEquals("{\"q\":\"x\",\"id\":7}", new String(plain, StandardCharsets.UTF_8));
    }

    private static Intent next() {
        return shadowOf(ElderApplication.getInstance()).getNextStartedActivity();
    }
}
