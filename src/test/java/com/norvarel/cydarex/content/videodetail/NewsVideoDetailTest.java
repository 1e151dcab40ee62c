package com.norvarel.cydarex.content.videodetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norvarel.cydarex.content.utils.ContentUtils;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;
import com.norvarel.cydarex.videoplayer.QkVideoView;
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.router.Router;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.qkbase.ElderApplication;
import com.zenlarex.qkbase.PrivacyApproval;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The N copy: a news-list video item opens feed://app/detail_video, which fetches the address and plays. */
@RunWith(RobolectricTestRunner.class)
public class NewsVideoDetailTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void approve() {
        PrivacyApproval.setApproved();
        ((ElderApplication) RuntimeEnvironment.getApplication()).afterConfirm();
    }

    /** Opens the detail the way NewsTabFragment routes a clicked item, and waits for playback. */
    private static QkVideoView open(String id, String title, String fileId) throws Exception {
        return open(id, title, "qtg", fileId);
    }

    private static QkVideoView open(String id, String title, String videoType, String fileId) throws Exception {
        NewsItemModel item = JSONUtils.toObj("{\"id\":\"" + id + "\",\"cid\":\"1010001\",\"content_type\":3,\"title\":\"" + title + "\","
                + "\"nickname\":\"银发视频号\",\"publish_time\":\"1765710000000\",\"url\":\"http://h5ssl.content.example/standin/article/" + id + ".html\","
                + "\"video_type\":\"" + videoType + "\",\"video_value\":\"" + fileId + "\"}", NewsItemModel.class);
        Bundle params = new Bundle();
        params.putParcelable("field_news_item_element", QkJsonWriter.toQkJsonObject(item));
        params.putString("field_content_id", item.getId());
        params.putString("channel_id", item.getTrueCid());
        Activity origin = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build(ContentUtils.getContentUrlByModel(item)).with(params).requestCode(100).go(origin);
        Intent started = shadowOf(origin).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), started.getComponent().getClassName());
        VideoDetailsActivity detail = Robolectric.buildActivity(VideoDetailsActivity.class, started).setup().get();
        QkVideoView video = detail.findViewById(R.id.qk_video_view_id);
        for (int i = 0; i < 60 && !video.isPlaying(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(title, ((TextView) detail.findViewById(R.id.tv_video_title)).getText().toString());
        return video;
    }

    @Test
    public void newsVideoItemOpensDetailAndPlaysServersAddress() throws Exception {
        QkVideoView video = open("100029", "京剧选段欣赏", "file_v05");
        assertTrue(StandInServer.requestLog().contains("GET api.example /video/getAddressByFileId"));
        // The server's default ("hd") address of the file plays.
        assertTrue(video.isPlaying());
        assertEquals("http://static.example/standin/video/v05_hd.mp4", video.getVideoUri().getQueryParameter("path"));
    }

    /** An mp4 item plays the address the server's video info gives for it, not its raw file id. */
    @Test
    public void mp4ItemPlaysAddressFromVideoInfo() throws Exception {
        QkVideoView video = open("100029", "京剧选段欣赏", "mp4", "file_v05");
        String expected = "http://static.example/standin/video/v05_hd.mp4";
        for (int i = 0; i < 60 && (video.getVideoUri() == null || !expected.equals(video.getVideoUri().getQueryParameter("path"))); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(StandInServer.requestLog().contains("GET api.content.example /content/getVideoInfo"));
        assertEquals(expected, video.getVideoUri().getQueryParameter("path"));
    }

    /** The address request carries the user's token, so it goes over https: the video plays where only https answers. */
    @Test
    public void addressIsFetchedOverHttps() throws Exception {
        StandInServer.stop();
        StandInServer.start(0, 443);
        try {
            QkVideoView video = open("100029", "京剧选段欣赏", "file_v05");
            assertTrue(StandInServer.requestLog().contains("GET api.example /video/getAddressByFileId"));
            assertTrue(video.isPlaying());
        } finally {
            StandInServer.stop();
            StandInServer.start();
        }
    }

    @Test
    public void tapOnPlayingVideoTogglesControls() throws Exception {
        QkVideoView video = open("100029", "京剧选段欣赏", "file_v05");
        assertTrue(video.isPlaying());
        View controls = video.getControlView().findViewById(R.id.control_hierarchy);
        int before = controls.getVisibility();
        video.getControlView().performClick();
        assertEquals(before == View.VISIBLE ? View.GONE : View.VISIBLE, controls.getVisibility());
        video.getControlView().performClick();
        assertEquals(before, controls.getVisibility());
    }

    @Test
    public void unknownFileIsRefusedAndNothingPlays() throws Exception {
        long asked = StandInServer.requestLog().stream().filter(s -> s.endsWith("/video/getAddressByFileId")).count();
        QkVideoView video = open("100099", "不存在的视频", "file_none");
        assertEquals(asked + 1, StandInServer.requestLog().stream().filter(s -> s.endsWith("/video/getAddressByFileId")).count());
        assertFalse(video.isPlaying());
        assertEquals(null, video.getVideoUri());
    }
}
