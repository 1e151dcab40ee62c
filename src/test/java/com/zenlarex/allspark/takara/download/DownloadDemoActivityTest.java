package com.zenlarex.allspark.takara.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.zenlarex.kuailaikan.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.server.StandInServer;

/** Job 43: the download demo shows each download's status, also before any ran, and fetches its two files. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDemoActivityTest {

    @Test
    public void statusBeforeAnyDownload_thenBothDownloadsFinish() throws Exception {
        StandInServer.start();
        DownloadDemoActivity demo = Robolectric.buildActivity(DownloadDemoActivity.class).setup().get();
        TextView status = demo.findViewById(R.id.tv_content);
        demo.findViewById(R.id.btn_status).performClick();
        assertTrue(status.getText().toString(), status.getText().toString().contains("state=unknown"));

        demo.findViewById(R.id.download_btn_run).performClick();
        for (int i = 0; i < 100 && status.getText().toString().split("state=done", -1).length < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            demo.findViewById(R.id.btn_status).performClick();
        }
        assertEquals(status.getText().toString(), 3, status.getText().toString().split("state=done", -1).length);
        assertTrue(new File(demo.getFilesDir(), "abcd.apk").length() > 0);
    }
}
