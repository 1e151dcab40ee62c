package com.zenlarex.cydarex.content.videodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norvarel.platform.datatracker.DataTracker;
import com.zenlarex.cydarex.content.feed.videos.VideoFeedTest;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.utils.DetailRouteUtils;
import com.zenlarex.cydarex.videoplayer.QkVideoView;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.router.Router;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.PrivacyApproval;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @org.junit.Before
    public void approve() {
        ((com.zenlarex.qkbase.ElderApplication) org.robolectric.RuntimeEnvironment.getApplication()).afterConfirm();
    }

    /** Opens the video detail of the item as the app does: its route, from another activity. */
    public static VideoDetailsActivity open(NewsItemModel item) {
        Bundle params = new Bundle();
        params.putParcelable("field_news_item_element", QkJsonWriter.toQkJsonObject(item));
        params.putString("field_content_id", item.getId());
        Activity origin = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build(DetailRouteUtils.getDetailVideoRoute()).with(params).go(origin);
        Intent started = shadowOf(origin).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(VideoDetailsActivity.class, started).setup().get();
    }

    /** Lets the stand-in server answer and the main looper run, rounds of 50 ms. */
    public static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    @Test
    public void routeOpensVideoAndLoadsItsAddress() throws Exception {
        NewsItemModel item = JSONUtils.toObj("{\"id\":\"100025\",\"cid\":\"1010001\",\"content_type\":3,\"collection_id\":900,\"title\":\"八段锦完整教学\","
                + "\"url\":\"http://h5ssl.content.example/standin/article/100025.html\",\"video_type\":\"qtg\",\"video_value\":\"file_v01\"}", NewsItemModel.class);
        VideoDetailsActivity detail = open(item);
        idle(60);
        // The player asks for the play address of the item's file, and the recommendations load below.
        assertTrue(StandInServer.requestLog().toString(), StandInServer.requestLog().contains("GET api.example /video/getAddressByFileId"));
        assertTrue(StandInServer.requestLog().contains("GET backend.example /content/getNewRecommendKanYiDian"));

        // On screen: the player in its area under the title bar, and the title bar's share button, which opens the share panel.
        View player = detail.findViewById(R.id.qk_video_view_id);
        assertTrue(player.isShown() && player.getHeight() > 0 && player.getParent() == detail.findViewById(R.id.video_view_container));
        View share = detail.findViewById(R.id.img_title_more_btn);
        assertTrue(share.isShown() && share.getHeight() > 0);
        share.performClick();
        idle(40);
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("1"));
    }

    /** The address request carries the user's token, so it goes over https: it is answered where only https answers. */
    @Test
    public void addressIsFetchedOverHttps() throws Exception {
        StandInServer.stop();
        StandInServer.start(0, 443);
        try {
            NewsItemModel item = JSONUtils.toObj("{\"id\":\"100025\",\"cid\":\"1010001\",\"content_type\":3,\"title\":\"八段锦完整教学\","
                    + "\"url\":\"http://h5ssl.content.example/standin/article/100025.html\",\"video_type\":\"qtg\",\"video_value\":\"file_v01\"}", NewsItemModel.class);
            open(item);
            for (int i = 0; i < 100 && !StandInServer.requestLog().contains("GET api.example /video/getAddressByFileId"); i++) {
                idle(1);
            }
            assertTrue(StandInServer.requestLog().contains("GET api.example /video/getAddressByFileId"));
        } finally {
            StandInServer.stop();
            StandInServer.start();
        }
    }

    /** An mp4 item plays the address the server's video info gives for it, not its raw file id. */
    @Test
    public void mp4ItemPlaysAddressFromVideoInfo() throws Exception {
        NewsItemModel item = JSONUtils.toObj("{\"id\":\"100025\",\"cid\":\"1010001\",\"content_type\":3,\"title\":\"八段锦完整教学\","
                + "\"url\":\"http://h5ssl.content.example/standin/article/100025.html\",\"video_type\":\"mp4\",\"video_value\":\"file_v01\"}", NewsItemModel.class);
        QkVideoView video = open(item).findViewById(R.id.qk_video_view_id);
        String expected = "http://static.example/standin/video/v01_hd.mp4";
        for (int i = 0; i < 100 && (video.getVideoUri() == null || !expected.equals(video.getVideoUri().getQueryParameter("path"))); i++) {
            idle(1);
        }
        assertTrue(StandInServer.requestLog().contains("GET backend.example /content/getVideoInfo"));
        assertEquals(expected, video.getVideoUri().getQueryParameter("path"));
    }

    /** The related rows are videos; at a video's end the panel offers the next one and replays; a related row plays in the detail. */
    @Test
    public void relatedVideoIsNextAndPlays() throws Exception {
        ShadowChoreographer.setPaused(true);
        NewsItemModel item = JSONUtils.toObj("{\"id\":\"100025\",\"cid\":\"1010001\",\"content_type\":3,\"title\":\"八段锦完整教学\","
                + "\"url\":\"http://h5ssl.content.example/standin/article/100025.html\",\"video_type\":\"qtg\",\"video_value\":\"file_v01\"}", NewsItemModel.class);
        VideoDetailsActivity detail = open(item);
        QkVideoView video = detail.findViewById(R.id.qk_video_view_id);
        ViewGroup rows = detail.findViewById(R.id.recommend_content);
        // Not on wifi, the player waits for the user's 继续播放.
        for (int i = 0; i < 100 && (detail.findViewById(R.id.btn_continuance) == null || rows.findViewById(R.id.inew_text_title) == null); i++) {
            idle(1);
        }
        detail.findViewById(R.id.btn_continuance).performClick();
        View row = rows.findViewById(R.id.inew_rect_left_root_view);
        String related = ((TextView) row.findViewById(R.id.inew_text_title)).getText().toString();
        // A related row's x would do nothing, so it shows none.
        assertTrue(row.findViewById(R.id.iv_delete).getVisibility() != View.VISIBLE);

        // The video ends: the panel shows the first related video, and 重播 plays this one again.
        View panel = detail.findViewById(R.id.replay_panel);
        for (int i = 0; i < 90 && !panel.isShown(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertEquals(related, ((TextView) panel.findViewById(R.id.video_title)).getText().toString());
        panel.findViewById(R.id.replay_btn).performClick();
        idle(10);
        assertTrue(!panel.isShown() && video.isPlaying());

        // The related row plays in the detail; the traffic tip gives its size in MB.
        row.performClick();
        idle(40);
        assertEquals(related, ((TextView) detail.findViewById(R.id.tv_video_title)).getText().toString());
        assertTrue(video.isPlaying());
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(com.norvarel.qkui.R.id.title);
        assertTrue(tip.getText().toString(), tip.getText().toString().matches("播放将消耗\\d+(\\.\\d+)?M流量"));
    }

    /** The more menu's 不喜欢 lists the stored complaint reasons; 投诉内容问题 then opens the complaint page under its title. */
    @Test
    public void complaintReasonOpensComplaintPage() throws Exception {
        PreferenceUtil.setParam(RuntimeEnvironment.getApplication(), "key_complaint_video_detail",
                "{\"reasons\":[{\"reason\":\"低俗色情\",\"value\":1},{\"reason\":\"投诉内容问题\",\"value\":-1}]}");
        NewsItemModel item = JSONUtils.toObj("{\"id\":\"100025\",\"cid\":\"1010001\",\"content_type\":3,\"title\":\"八段锦完整教学\","
                + "\"url\":\"http://h5ssl.content.example/standin/article/100025.html\",\"video_type\":\"qtg\",\"video_value\":\"file_v01\"}", NewsItemModel.class);
        VideoDetailsActivity detail = open(item);
        idle(10);
        detail.onMoreClick(3);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fms_view_no_like).performClick();
        idle(5);
        PopupWindow dislike = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup reasons = dislike.getContentView().findViewById(R.id.unlike_recyclerView_next);
        View complaint = null;
        for (int i = 0; i < reasons.getChildCount(); i++) {
            View row = reasons.getChildAt(i);
            if ("投诉内容问题".equals(((TextView) row.findViewById(R.id.tv_unlike_item)).getText().toString())) {
                complaint = row.findViewById(R.id.rl_unlike_content);
            }
        }
        assertNotNull("no 投诉内容问题 row", complaint);
        complaint.performClick();
        idle(5);
        assertTrue(dislike.isShowing() && reasons.isShown());
        assertTrue(dislike.getContentView().findViewById(R.id.tv_dislike_complain_title).isShown());
        assertEquals(View.GONE, dislike.getContentView().findViewById(R.id.ll_dislike_pop_content_top_opt).getVisibility());
    }

    /** Dragging the seek bar before the video has a length shows a time, not "null". */
    @Test
    public void seekBeforeLengthIsKnownShowsTime() throws Exception {
        NewsItemModel item = JSONUtils.toObj("{\"id\":\"100025\",\"cid\":\"1010001\",\"content_type\":3,\"title\":\"八段锦完整教学\","
                + "\"url\":\"http://h5ssl.content.example/standin/article/100025.html\",\"video_type\":\"qtg\",\"video_value\":\"file_v01\"}", NewsItemModel.class);
        // Not on wifi and mobile play not yet allowed in this run, the player waits for 继续播放,
        // so it has no length yet.
        com.zenlarex.cydarex.content.base.service.TabStateCache.enabled = false;
        VideoDetailsActivity detail = open(item);
        for (int i = 0; i < 100 && detail.findViewById(R.id.btn_continuance) == null; i++) {
            idle(1);
        }
        SeekBar bar = detail.findViewById(R.id.media_controller_progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 300, true);
        assertEquals("00:00", ((TextView) detail.findViewById(R.id.time_current)).getText().toString());
    }

    /** Leaving a playing video's detail (back) reports the page leave with the type video. */
    @Test
    public void leavingReportsThePageLeaveAsVideo() throws Exception {
        ShadowChoreographer.setPaused(true);
        PrivacyApproval.setApproved();
        NewsItemModel item = JSONUtils.toObj("{\"id\":\"100025\",\"cid\":\"1010001\",\"content_type\":3,\"title\":\"八段锦完整教学\","
                + "\"url\":\"http://h5ssl.content.example/standin/article/100025.html\",\"video_type\":\"qtg\",\"video_value\":\"file_v01\"}", NewsItemModel.class);
        VideoDetailsActivity detail = open(item);
        QkVideoView video = detail.findViewById(R.id.qk_video_view_id);
        for (int i = 0; i < 100 && !video.isPlaying(); i++) {
            idle(1);
            View go = detail.findViewById(R.id.btn_continuance);
            if (go != null && go.isShown()) {
                go.performClick();
            }
        }
        assertTrue(video.isPlaying());
        DataTracker.get().post(); // sends what was queued before, so the queue holds only what follows
        detail.onBackPressed();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(detail);
        system.callActivityOnStop(detail);
        system.callActivityOnDestroy(detail);
        JSONObject leave = VideoFeedTest.queuedPageLeave();
        assertNotNull("no pageLeave queued", leave);
        assertEquals("video", leave.getJSONObject("extend_info").getString("type"));
    }
}
