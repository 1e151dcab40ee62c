package com.zenlarex.cydarex.content.newsdetail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvarel.cydarex.http.ILogoutService;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.open.biz.login.ui.LoginLauncher;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.videodetail.VideoDetailsActivity;
import com.zenlarex.cydarex.content.videodetail.VideoDetailsActivityTest;
import static com.zenlarex.cydarex.content.videodetail.VideoDetailsActivityTest.idle;
import com.zenlarex.qkbase.ElderApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.StandInServer;

/** Job 16: favourite and unfavourite in the video detail. */
@RunWith(RobolectricTestRunner.class)
public class DetailFavoriteTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void approve() {
        ((ElderApplication) RuntimeEnvironment.getApplication()).afterConfirm();
    }

    static VideoDetailsActivity openDetail() throws Exception {
        NewsItemModel item = JSONUtils.toObj("{\"id\":\"100025\",\"cid\":\"1010001\",\"content_type\":3,\"title\":\"八段锦完整教学\","
                + "\"url\":\"http://h5ssl.content.example/standin/article/100025.html\",\"video_type\":\"qtg\",\"video_value\":\"file_v01\"}", NewsItemModel.class);
        VideoDetailsActivity detail = VideoDetailsActivityTest.open(item);
        idle(20);
        return detail;
    }

    /** The log lines the server got since {@code from}. */
    static String since(int from) {
        List<String> log = StandInServer.requestLog();
        return log.subList(from, log.size()).toString();
    }

    @Test
    public void favoriteThenCancelReachTheServer() throws Exception {
        LoginLauncher.getInstance().toLogin(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        VideoDetailsActivity detail = openDetail();
        int before = StandInServer.requestLog().size();
        detail.onFavoriteClick();
        idle(40);
        assertTrue(since(before), since(before).contains("POST api.example /content/favorite"));
        assertTrue(detail.newsItem.isFavorite());

        before = StandInServer.requestLog().size();
        detail.onFavoriteClick();
        idle(40);
        assertTrue(since(before), since(before).contains("POST api.example /content/cancelFavorite"));
        assertFalse(detail.newsItem.isFavorite());
    }

    @Test
    public void favoriteRefusedWithoutSignInLeavesTheItemUnmarked() throws Exception {
        ServiceLocator.getService(ILogoutService.class).logout();
        VideoDetailsActivity detail = openDetail();
        int before = StandInServer.requestLog().size();
        detail.onFavoriteClick();
        idle(40);
        // The server refuses the anonymous request (-126), so the star must not turn on.
        assertTrue(since(before), since(before).contains("/content/favorite"));
        assertFalse(detail.newsItem.isFavorite());
    }
}
