package com.zenlarex.cydarex.content.service;

import android.content.Intent;

import com.norvarel.cydarex.content.newsdetail.news.NewsDetailNewActivity;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.qkbase.ElderApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The content jump (lucky egg, sign-in popup) opens the first item of the hot list it fetched. */
@RunWith(RobolectricTestRunner.class)
public class ContentTaskProviderImplTest {

    @Test
    public void firstItemThatIsAnArticleOpensTheNewsDetail() {
        ((ElderApplication) RuntimeEnvironment.getApplication()).afterConfirm();
        NewsItemModel article = new NewsItemModel();
        article.id = "100006";
        article.setContentType(NewsItemModel.CONTENT_TYPE_ARTICLE);

        new ContentTaskProviderImpl().showFirstItem(Collections.singletonList(article), "任务中心签到弹窗", 0, 0);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailNewActivity.class.getName(), started.getComponent().getClassName());
    }
}
