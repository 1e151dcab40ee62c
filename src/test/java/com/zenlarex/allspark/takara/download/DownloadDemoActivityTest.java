package com.zenlarex.allspark.takara.download;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenlarex.kuailaikan.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 43: the download demo's status button shows each download's status, also before any download ran. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDemoActivityTest {

    @Test
    public void statusWithoutDownloadsShowsUnknown() {
        DownloadDemoActivity demo = Robolectric.buildActivity(DownloadDemoActivity.class).setup().get();
        demo.findViewById(R.id.btn_status).performClick();
        String shown = ((TextView) demo.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(shown, shown.contains("state=unknown"));
    }
}
