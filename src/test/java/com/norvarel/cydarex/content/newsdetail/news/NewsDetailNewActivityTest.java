package com.norvarel.cydarex.content.newsdetail.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlarex.qkbase.ElderApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** A news item opened by route feed://app/detail_news_new shows its article page. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailNewActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void approve() {
        ((ElderApplication) RuntimeEnvironment.getApplication()).afterConfirm();
    }

    public static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    public static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The item as the feed gives it, opened the way NewsTabFragment opens a row (Router, feed://app/detail_news_new). */
    public static NewsDetailNewActivity openArticle(String id) {
        com.zenlarex.cydarex.content.model.NewsItemModel item = com.norvarel.framework.core.utils.JSONUtils.toObj(
                "{\"id\":\"" + id + "\",\"cid\":\"1010001\",\"content_type\":1,\"title\":\"t\","
                + "\"url\":\"http://h5ssl.content.example/standin/article/" + id + ".html\"}",
                com.zenlarex.cydarex.content.model.NewsItemModel.class);
        android.os.Bundle params = new android.os.Bundle();
        params.putParcelable("field_news_item_element", com.norvarel.cydarex.objectreader.object.QkJsonWriter.toQkJsonObject(item));
        params.putString("field_content_id", item.getId());
        android.app.Activity origin = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.norvarel.framework.router.Router.build(com.norvarel.cydarex.content.utils.ContentUtils.getContentUrlByModel(item))
                .with(params).requestCode(100).go(origin);
        Intent started = shadowOf(origin).getNextStartedActivity();
        assertEquals(NewsDetailNewActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NewsDetailNewActivity.class, started).setup().get();
    }

    @Test
    public void routeOpensArticlePage() throws Exception {
        NewsDetailNewActivity detail = openArticle("100004");
        String page = "GET h5ssl.content.example /standin/article/100004.html";
        waitFor(() -> StandInServer.requestLog().contains(page));
        assertTrue(StandInServer.requestLog().toString(), StandInServer.requestLog().contains(page));
        // The article is shown in the web view with its template data: the title the server wrote.
        assertTrue(shadowOf(detail.webView.getWeb()).getLastLoadDataWithBaseURL().data.contains("<h1>晨练太极拳，动作要领一图看懂</h1>"));
        // on screen: the web view under the title bar, whose labelled close leaves the page
        assertTrue(detail.webView.isShown() && detail.webView.getHeight() > detail.getWindow().getDecorView().getHeight() / 2);
        assertEquals("返回", detail.titleCloseText.getText().toString());
    }

    /** Article HTML with two images, as thumbnails: each image gets its size, and its big size keeps its shape. */
    @Test
    public void everyArticleImageIsSized() {
        String html = "<p><img data-src=\"http://img.example/a.jpg\" data-size=\"600,400\"/></p>"
                + "<p><img data-src=\"http://img.example/b.jpg\" data-size=\"600,400\"/></p>";
        String out = com.norvarel.cydarex.content.article.template.html.WebResManager.rewriteImageTags(html, true, false);
        assertEquals(out, 3, out.split("data-big-size=").length);
        java.util.regex.Matcher big = java.util.regex.Pattern.compile("data-big-size=\"(\\d+),(\\d+)\"").matcher(out);
        assertTrue(out, big.find());
        assertEquals(out, Integer.parseInt(big.group(1)) * 400 / 600, Integer.parseInt(big.group(2)), 1);
    }
}
