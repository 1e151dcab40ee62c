package com.zenlarex.cydarex.elder.ui.activity;

import static com.norvarel.cydarex.content.newsdetail.news.NewsDetailNewActivityTest.texts;
import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.privacy.PrivacyWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** About us opens the agreement pages in PrivacyWebActivity and the about-app page with the app's version and channel. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest extends ElderScreenTest {

    private static final String AGREE = "http://withdraw.example/withdraw/agree.html";
    private static final String HIDE = "http://withdraw.example/withdraw/hide.html";

    @Test
    public void agreementRowOpensItsPageInTheWebScreen() throws Exception {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class,
                AboutUsActivity.newIntent(RuntimeEnvironment.getApplication(), AGREE, HIDE)).setup().get();

        tap(activity.getWindow().getDecorView(), "用户协议");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("field_url").startsWith(AGREE + "?"));
        PrivacyWebActivity privacy = Robolectric.buildActivity(PrivacyWebActivity.class, web).setup().get();
        WebView view = privacy.findViewById(R.id.web_privacy);
        assertEquals(web.getStringExtra("field_url"), shadowOf(view).getLastLoadedUrl());

        tap(activity.getWindow().getDecorView(), "隐私政策");
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("field_url").startsWith(HIDE + "?"));

        tap(activity.getWindow().getDecorView(), "关于快来看");
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutAPPActivity.class.getName(), about.getComponent().getClassName());
        AboutAPPActivity aboutApp = Robolectric.buildActivity(AboutAPPActivity.class, about).setup().get();
        idle(2);
        assertEquals(false, aboutApp.isFinishing());
        // the manifest's version, and the channel after its own label
        String shown = String.join("|", texts(aboutApp.getWindow().getDecorView(), new ArrayList<>()));
        assertTrue(shown, shown.contains("版本：1.0.0|渠道：|official"));
    }

    @Test
    public void webScreenLoadsNothingWithoutAValidUrl() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class,
                AboutUsActivity.newIntent(RuntimeEnvironment.getApplication(), null, null)).setup().get();
        tap(activity.getWindow().getDecorView(), "用户协议");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertNull(web.getStringExtra("field_url"));
        PrivacyWebActivity empty = Robolectric.buildActivity(PrivacyWebActivity.class, web).setup().get();
        assertNull(shadowOf((WebView) empty.findViewById(R.id.web_privacy)).getLastLoadedUrl());

        Intent bad = new Intent(RuntimeEnvironment.getApplication(), PrivacyWebActivity.class).putExtra("field_url", "not a url");
        PrivacyWebActivity invalid = Robolectric.buildActivity(PrivacyWebActivity.class, bad).setup().get();
        assertNull(shadowOf((WebView) invalid.findViewById(R.id.web_privacy)).getLastLoadedUrl());
    }
}
