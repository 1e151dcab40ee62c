package com.zenlarex.qkbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;
import com.norvarel.framework.http.napi.NapiClient;
import com.zenlarex.kuailaikan.news.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** The ad SDK's download broadcast makes the app post the signed download report with its slot id (once, also after a relaunch). */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadReportTest {

    private static final String REPORT = "POST api.timer.example /wallet/withdraw/downloadReport";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private static long reports() {
        List<String> log = StandInServer.requestLog();
        return log.stream().filter(REPORT::equals).count();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadBroadcastIsReportedOnce_withoutSlotIdNothingIsSent() throws Exception {
        // first start with the privacy confirm, back out of the main screen, start again
        StartLauncher.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        StartLauncher.launch(StartLauncher.next()).finish();
        StartLauncher.launch();
        ElderApplication app = ElderApplication.getInstance();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        Map<String, String> sent = new HashMap<>();
        NapiClient.getInstance().addInterceptor(request -> {
            if (request.url().endsWith("/wallet/withdraw/downloadReport")) {
                for (NameValuePair pair : request.params()) {
                    sent.put(pair.getName(), pair.getValue());
                }
            }
            return request;
        });
        long before = reports();

        broadcasts.sendBroadcast(new Intent("com.iclicash.advlib.special_task")
                .putExtra("adslotid", "standin_slot_banner").putExtra("pkgname", "com.example.game"));
        idle();
        assertEquals(before + 1, reports());
        assertEquals("standin_slot_banner", sent.get("adslotid"));
        assertEquals("com.example.game", sent.get("pkgname"));
        // The channel and version come from the manifest.
        assertFalse(sent.get("dtu").isEmpty());
        assertFalse(sent.get("version").isEmpty());

        broadcasts.sendBroadcast(new Intent("com.iclicash.advlib.special_task").putExtra("pkgname", "com.example.game"));
        idle();
        assertEquals(before + 1, reports());
    }
}
