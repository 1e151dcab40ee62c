package com.norvarel.cydarex.ad.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.zenlarex.cydarex.content.web.WebPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A feed asks FeedsADGetter for an ad; it comes from the CPC SDK (CpcAdManager) to the listener. */
@RunWith(RobolectricTestRunner.class)
public class FeedsADGetterTest {

    private Activity activity;
    private AdsFeedAd loaded;
    private String failed;

    private final FeedsADGetter.FeedsAdListener listener = new FeedsADGetter.FeedsAdListener() {
        @Override
        public void onAdLoaded(AdsFeedAd baseAd) {
            loaded = baseAd;
        }

        @Override
        public void onAdFailed2(String loaderName) {
            failed = String.valueOf(loaderName);
        }
    };

    @Before
    public void start() throws Exception {
        WebPage.consent();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void feedAdArrivesFromCpcSdk() throws Exception {
        assertNull(FeedsADGetter.getInstance().loadAd(activity, "7001", "255", 0,
                new FeedsADGetter.FeedsADReportModel("feeds"), listener));
        waitForAnswer();
        assertNotNull("no ad, failed: " + failed, loaded);
        assertEquals("7001", loaded.getCpcModel().adBundle.tbundle.getString("adslotid"));
    }

    @Test
    public void requestWithoutSlotFails() throws Exception {
        FeedsADGetter.getInstance().loadAd(activity, "", "256", 0, new FeedsADGetter.FeedsADReportModel("feeds"), listener);
        waitForAnswer();
        assertNull(loaded);
        assertNotNull(failed);
    }

    private void waitForAnswer() throws Exception {
        for (int i = 0; i < 60 && loaded == null && failed == null; i++) {
            WebPage.idle(1);
        }
    }
}
