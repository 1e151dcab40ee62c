package com.norvarel.cydarex.content.newsdetail.recommend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norvarel.cydarex.content.newsdetail.news.NewsDetailNewActivity;
import com.norvarel.cydarex.content.newsdetail.news.NewsDetailNewActivityTest;
import com.zenlarex.qkbase.ElderApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** The recommendations under an article (RecommendController -> DetailRecommendFragment). */
@RunWith(RobolectricTestRunner.class)
public class DetailRecommendFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void approve() {
        ((ElderApplication) RuntimeEnvironment.getApplication()).afterConfirm();
    }

    @Test
    public void articleShowsRelatedItems() throws Exception {
        long before = StandInServer.requestLog().stream().filter(s -> s.endsWith("/content/getNewRecommendWidget")).count();
        NewsDetailNewActivity detail = NewsDetailNewActivityTest.openArticle("100005");
        DetailRecommendFragment[] rec = new DetailRecommendFragment[1];
        List<String> shown = new ArrayList<>();
        NewsDetailNewActivityTest.waitFor(() -> {
            rec[0] = (DetailRecommendFragment) detail.getSupportFragmentManager().findFragmentById(com.norvarel.feed.news.R.id.recommend_content);
            shown.clear();
            if (rec[0] != null && rec[0].getView() != null) {
                NewsDetailNewActivityTest.texts(rec[0].getView(), shown);
            }
            return shown.contains("春季养生：早晚散步半小时的好处");
        });
        System.out.println("REC " + shown);
        assertTrue(StandInServer.requestLog().stream().filter(s -> s.endsWith("/content/getNewRecommendWidget")).count() > before);
        assertTrue(shown.toString(), shown.contains("春季养生：早晚散步半小时的好处"));
        // The open article (named by the page's address) is not among its own recommendations.
        assertFalse(shown.contains("今年养老金调整方案公布"));
    }
}
