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

/** Job 43: the download demo fetches its two files from the download host. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDemoActivityTest {

    @Test
    public void bothDownloadsFinish() throws Exception {
        StandInServer.start();
        DownloadDemoActivity demo = Robolectric.buildActivity(DownloadDemoActivity.class).setup().get();
        demo.findViewById(R.id.download_btn_run).performClick();
        TextView status = demo.findViewById(com.norvarel.feed.news.R.id.tv_content);
        for (int i = 0; i < 100 && status.getText().toString().split("state=done", -1).length < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            demo.findViewById(R.id.btn_status).performClick();
        }
        assertEquals(status.getText().toString(), 3, status.getText().toString().split("state=done", -1).length);
        assertTrue(new File(demo.getFilesDir(), "abcd.apk").length() > 0);
    }
}
