package com.norvarel.cydarex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.cydarex.content.feed.template.item.FeedCpcAdItem;
import com.norvarel.cydarex.content.feed.videos.old.VideoOpTabController;
import com.norvarel.cydarex.ui.recycler.AdvancedRecyclerView;
import com.norvarel.cydarex.videoplayer.QkVideoView;
import com.norvarel.cydarex.videoplayer.utils.VideoUrlUtils;
import com.zenlarex.cydarex.content.feed.news.FirstTabFragment;
import com.zenlarex.qkbase.ElderApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** The news list of tab 0 (FirstTabFragment -> NewsTabFragment) from GET /content/getWidgetFeed. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void approve() {
        // The user confirmed the privacy dialog: the app starts its main components.
        ((ElderApplication) RuntimeEnvironment.getApplication()).afterConfirm();
    }

    private NewsTabFragment openTab() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FirstTabFragment tab = FirstTabFragment.newInstance(1010001);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof NewsTabFragment) {
                return (NewsTabFragment) f;
            }
        }
        throw new AssertionError("no NewsTabFragment in tab 0");
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    private static long feedRequests() {
        return StandInServer.requestLog().stream().filter(s -> s.endsWith("/content/getWidgetFeed")).count();
    }

    private static List<String> texts(View v, List<String> out) {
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

    private static List<Integer> adRowHeights(RecyclerView rows) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildViewHolder(rows.getChildAt(i)) instanceof FeedCpcAdItem) {
                out.add(rows.getChildAt(i).getHeight());
            }
        }
        return out;
    }

    /** The server's ad items show the CPC SDK's ad in their rows. */
    @Test
    public void tabShowsFirstPageOfFeedWithItsAds() throws Exception {
        long before = feedRequests();
        NewsTabFragment news = openTab();
        waitFor(() -> feedRequests() > before && news.feedPresenter.getPageCount() > 0);
        AdvancedRecyclerView list = news.getView().findViewById(com.norvarel.feed.news.R.id.fnt_recycler_view);
        RecyclerView rows = list.getRecyclerView();
        List<String> shown = texts(rows, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("春季养生：早晚散步半小时的好处"));
        assertTrue(shown.contains("Stand-in ad standin_slot_feed"));
        // Ten items and two ad slots.
        assertTrue(shown.contains("已为您更新12条资讯"));

        // At the end of the page the list asks for more: the items below the oldest it has follow,
        // and the second ad row, bound once the first ad is there, shows its ad too.
        long firstPage = feedRequests();
        rows.scrollBy(0, 800);
        waitFor(() -> feedRequests() > firstPage && adRowHeights(rows).stream().allMatch(h -> h > 1));
        assertTrue(!adRowHeights(rows).isEmpty() && adRowHeights(rows).stream().allMatch(h -> h > 1));
        rows.scrollBy(0, 400);
        waitFor(() -> texts(rows, new ArrayList<>()).contains("重阳节登高，安全第一"));
        assertTrue(texts(rows, new ArrayList<>()).contains("重阳节登高，安全第一"));
    }

    /** The x shows only on the row the server allows it (the audio row), and a tap removes that row. */
    @Test
    public void rowXRemovesItsRow() throws Exception {
        NewsTabFragment news = openTab();
        waitFor(() -> news.feedPresenter.getPageCount() > 0);
        RecyclerView rows = ((AdvancedRecyclerView) news.getView().findViewById(com.norvarel.feed.news.R.id.fnt_recycler_view)).getRecyclerView();
        View x = null;
        for (int i = 0; i < 20 && x == null; i++) {
            rows.scrollBy(0, 200);
            waitFor(() -> true);
            for (int r = 0; r < rows.getChildCount() && x == null; r++) {
                View d = rows.getChildAt(r).findViewById(com.norvarel.feed.news.R.id.iv_delete);
                x = d != null && d.isShown() ? d : null;
                assertTrue(x == null || texts(rows.getChildAt(r), new ArrayList<>()).contains("听书：《西游记》第一回"));
            }
        }
        int before = rows.getAdapter().getItemCount();
        x.performClick();
        waitFor(() -> rows.getAdapter().getItemCount() < before);
        assertEquals(before - 1, rows.getAdapter().getItemCount());
    }

    /** A video row's player with its controls, as FeedVideoPlayItem builds them, playing the stand-in's video. */
    private static VideoOpTabController playVideoRow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QkVideoView video = new QkVideoView(activity);
        activity.setContentView(video);
        VideoOpTabController controls = new VideoOpTabController(activity);
        video.attachMediaControl(controls);
        video.play(VideoUrlUtils.convertRemoteUrl("http://static.example/standin/video/v05_hd.mp4"), null);
        return controls;
    }

    /** A video row's player (FeedVideoPlayItem's controls): once it plays, a tap shows or hides the controls. */
    @Test
    public void tapOnPlayingVideoRowTogglesControls() throws Exception {
        VideoOpTabController controls = playVideoRow();
        QkVideoView video = (QkVideoView) controls.getParent();
        waitFor(video::isPlaying);
        assertTrue(video.isPlaying());
        View panel = controls.findViewById(com.norvarel.feed.news.R.id.control_hierarchy);
        int before = panel.getVisibility();
        controls.performClick();
        assertEquals(before == View.VISIBLE ? View.GONE : View.VISIBLE, panel.getVisibility());
        controls.performClick();
        assertEquals(before, panel.getVisibility());
    }

    /** A playing video row's player shows the time played and the video's length. */
    @Test
    public void playingVideoRowShowsItsTime() throws Exception {
        VideoOpTabController controls = playVideoRow();
        TextView time = controls.findViewById(com.norvarel.feed.news.R.id.time_current);
        waitFor(() -> time.getText().length() > 0);
        // The stand-in's video is 30 s long.
        assertTrue(time.getText().toString(), time.getText().toString().endsWith("/00:30"));
    }
}
