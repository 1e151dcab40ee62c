package com.zenlarex.cydarex.content.feed.videos;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.http.napi.NapiClient;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.platform.datatracker.DataTracker;
import com.zenlarex.cydarex.content.feed.card.VideoFeedItem;
import com.zenlarex.cydarex.content.feed.player.PlayerManager;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.elder.core.LoginManager;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.ElderApplication;
import com.zenlarex.qkbase.PrivacyApproval;
import com.zenlarex.qkbase.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video tab lists the server's videos; the play button starts the player (stand-in), and a related video is queued and plays next. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The main screen's video tab (after the user's privacy consent), once it lists videos. */
    private static RecyclerView openVideoTab(MainActivity activity) throws Exception {
        ViewGroup bar = activity.findViewById(R.id.amain_view_bottom);
        bar.getChildAt(1).performClick();

        ViewPager pager = activity.findViewById(R.id.fvideos_viewPager);
        RecyclerView list = null;
        for (int i = 0; i < 200 && (list == null || list.getChildCount() < 2); i++) {
            idle(100);
            list = pager.getChildCount() == 0 ? null : recycler(pager.getChildAt(pager.getCurrentItem()));
        }
        return list;
    }

    @Before
    public void consent() {
        // Frames come on the clock (Robolectric otherwise moves the clock a frame per vsync, so the
        // timer's looping Lottie animation would run a whole video within one short idle).
        ShadowChoreographer.setPaused(true);
        // The user has agreed to the privacy terms (what SplashActivity's dialog does).
        PrivacyApproval.setApproved();
        ((ElderApplication) RuntimeEnvironment.getApplication()).afterConfirm();
    }

    @Test
    public void videoTabListsVideosAndPlaysOne() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openVideoTab(activity);
        assertTrue(StandInServer.requestLog().contains("GET backend.example /content/getListKuaiLaiKan"));
        VideoFeedItem card = (VideoFeedItem) list.getChildViewHolder(list.getChildAt(1));
        NewsItemModel playing = card.getItemData();
        NewsItemModel following = card.getPageProvider().select(card, 1);
        assertEquals("八段锦完整教学", card.getItemData().getTitle());
        assertEquals("合集八段锦完整教学", ((android.widget.TextView) card.itemView.findViewById(R.id.tv_title_tpl_vv)).getText().toString());

        // A user looks at the list for a moment before tapping (the button ignores taps within 1 s of start).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        card.itemView.findViewById(R.id.fl_play_tpl_iv).performClick();
        for (int i = 0; i < 20 && !card.getVideoView().isPlaying(); i++) {
            idle(100);
        }
        assertTrue(card.getVideoView().isPlaying());
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertTrue(card.getVideoView().isShown() && card.getVideoView().getHeight() > 0);

        // Past 30 % of the video the loader asks for a related video and queues it after the card.
        for (int i = 0; i < 40 && !StandInServer.requestLog().contains("GET backend.example /content/getVideoRecommend"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(StandInServer.requestLog().contains("GET backend.example /content/getVideoRecommend"));
        NewsItemModel queued = null;
        for (int i = 0; i < 40 && (queued == null || !queued.isRecommend); i++) {
            idle(50);
            queued = card.getPageProvider().select(card, 1);
        }
        assertTrue(queued.isRecommend);
        assertNotEquals(playing.getId(), queued.getId());
        assertTrue(following != queued);

        // At the end of the video the queued one plays instead of the player stopping.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertEquals(queued, card.getPageProvider().select(card, 1));
    }

    /** 全屏 on a playing card shows it full screen, still playing, in the same activity; 退出全屏 and back each return to the list. */
    @Test
    public void fullScreenAndBackReturnToTheCard() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        MainActivity activity = main.get();
        RecyclerView list = openVideoTab(activity);
        VideoFeedItem card = (VideoFeedItem) list.getChildViewHolder(list.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        card.itemView.findViewById(R.id.fl_play_tpl_iv).performClick();
        for (int i = 0; i < 20 && !card.getVideoView().isPlaying(); i++) {
            idle(100);
        }
        for (int round = 0; round < 2; round++) {
            card.getController().findViewById(R.id.fullscreen).performClick();
            turn(main);
            ViewGroup controller = card.getController();
            if (round == 0) {
                // The first time, a gesture guide covers the player (paused) until the user taps it.
                tap(activity, controller.getChildAt(controller.getChildCount() - 1));
            }
            assertTrue(main.get() == activity && PlayerManager.getInstance().isFullScreen() && card.getVideoView().isPlaying());
            assertEquals(activity.getWindow().getDecorView().getWidth(), controller.getWidth());
            if (round == 0) {
                tap(activity, controller.findViewById(R.id.fullscreen)); // 退出全屏
            } else {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            turn(main);
            assertFalse(PlayerManager.getInstance().isFullScreen() || activity.isFinishing());
            assertTrue(list.getChildViewHolder(list.getChildAt(1)) == card && card.getVideoView().isShown() && card.getVideoView().isPlaying());
        }
        main.pause().stop().destroy(); // else its guest red-pack dialog, mid-redraw, is dismissed by the next test's sign-in
    }

    /** Scrolling a playing video out of sight stops it; its page-leave report keeps the video tab's type, list, not news. */
    @Test
    public void scrollingAwayReportsThePageLeaveAsList() throws Exception {
        RecyclerView list = openVideoTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        VideoFeedItem card = (VideoFeedItem) list.getChildViewHolder(list.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        card.itemView.findViewById(R.id.fl_play_tpl_iv).performClick();
        for (int i = 0; i < 20 && !card.getVideoView().isPlaying(); i++) {
            idle(100);
        }
        assertTrue(card.getVideoView().isPlaying());
        DataTracker.get().post(); // sends what was queued before, so the queue holds only what follows
        drag(list);
        JSONObject leave = null;
        for (int i = 0; i < 40 && leave == null; i++) {
            idle(100);
            leave = queuedPageLeave();
        }
        assertEquals("list", leave.getJSONObject("extend_info").getString("type"));
    }

    /** The page-leave event in the tracker's queue (what its post() sends), or null. */
    @SuppressWarnings("unchecked")
    public static JSONObject queuedPageLeave() throws Exception {
        java.lang.reflect.Field field = DataTracker.class.getDeclaredField("pending");
        field.setAccessible(true);
        java.util.Map<String, JSONArray> pending = (java.util.Map<String, JSONArray>) field.get(DataTracker.get());
        synchronized (pending) {
            for (JSONArray events : pending.values()) {
                for (int i = 0; i < events.length(); i++) {
                    if ("pageLeave".equals(events.getJSONObject(i).optString("action"))) {
                        return events.getJSONObject(i);
                    }
                }
            }
        }
        return null;
    }

    /** The screen turns as the activity asked (Robolectric only records the request). */
    private static void turn(ActivityController<MainActivity> main) throws Exception {
        RuntimeEnvironment.setQualifiers(main.get().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "+port" : "+land");
        main.configurationChange();
        idle(100);
    }

    /** A finger taps the middle of the view. */
    private static void tap(MainActivity activity, View v) throws Exception {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        idle(400);
    }

    /** Dragging to the end of the list shows its last card and asks for older videos (op 1), not a reload from the top. */
    @Test
    public void draggingToTheEndLoadsMore() throws Exception {
        RecyclerView list = openVideoTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        int requests = count("/content/getListKuaiLaiKan");
        boolean end = false;
        for (int i = 0; i < 5 && !end; i++) {
            drag(list);
            for (int j = 0; j < 10 && !end; j++) {
                idle(100);
                end = list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)) == list.getAdapter().getItemCount() - 1;
            }
        }
        assertTrue(end);
        for (int i = 0; i < 40 && count("/content/getListKuaiLaiKan") == requests; i++) {
            idle(50);
        }
        assertTrue(count("/content/getListKuaiLaiKan") > requests);
        assertEquals(1, ((VideosAdapter) list.getAdapter()).feedInfo.getRefreshOp());
    }

    /** A guest's praise opens the sign-in screen; once signed in, that praise is sent, once. */
    @Test
    public void guestPraiseSignsInThenLikes() throws Exception {
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout(); // a guest
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = openVideoTab(main.get());
        VideoFeedItem card = (VideoFeedItem) list.getChildViewHolder(list.getChildAt(1));
        // The praise button ignores taps within 1 s of start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int likes = count("/content/likeV2");
        card.itemView.findViewById(R.id.lav_praise_tpl_vb).performClick();

        Intent login = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(JFLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(likes, count("/content/likeV2"));
        main.pause();
        assertTrue(Robolectric.buildActivity(JFLoginActivity.class, login).setup().get().isFinishing());
        main.resume();
        for (int i = 0; i < 40 && !card.getItemData().isLike(); i++) {
            idle(100);
        }
        assertTrue(card.getItemData().isLike());
        assertEquals(likes + 1, count("/content/likeV2"));

        // Leaving the screen and coming back sends nothing more.
        main.pause().resume();
        idle(500);
        assertEquals(likes + 1, count("/content/likeV2"));

        // A tap takes the like back; a second tap 0.2 s later is dropped, even once the reply has redrawn the card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int cancels = count("/content/cancellike");
        list.getChildAt(1).findViewById(R.id.lav_praise_tpl_vb).performClick();
        for (int i = 0; i < 40 && count("/content/cancellike") == cancels; i++) {
            idle(0);
        }
        for (int i = 0; i < 6; i++) {
            idle(0);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        list.getChildAt(1).findViewById(R.id.lav_praise_tpl_vb).performClick();
        idle(500);
        assertEquals(cancels + 1, count("/content/cancellike"));
        assertEquals(likes + 1, count("/content/likeV2"));
        assertFalse(((VideoFeedItem) list.getChildViewHolder(list.getChildAt(1))).getItemData().isLike());
    }

    /** A like tapped just before a switch to a far channel still adds one to the card's like count once the server answers. */
    @Test
    public void likeInFlightSurvivesAFarChannelSwitch() throws Exception {
        Robolectric.buildActivity(JFLoginActivity.class).setup(); // the user has signed in
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openVideoTab(activity);
        VideoFeedItem card = (VideoFeedItem) list.getChildViewHolder(list.getChildAt(1));
        CountDownLatch sent = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        NapiClient.getInstance().addInterceptor(request -> {
            if (request.url().endsWith("/content/likeV2")) {
                sent.countDown();
                try {
                    answer.await(10, TimeUnit.SECONDS); // the server takes its time
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return request;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String likes = card.getItemData().getLikeNum();
        card.itemView.findViewById(R.id.lav_praise_tpl_vb).performClick();
        for (int i = 0; i < 100 && sent.getCount() > 0; i++) {
            idle(100);
        }
        text(activity.getWindow().getDecorView(), "娱乐").performClick();
        ViewPager pager = activity.findViewById(R.id.fvideos_viewPager);
        for (int i = 0; i < 100 && list.isAttachedToWindow(); i++) {
            pager.computeScroll(); // what each drawn frame does (Robolectric draws none)
            idle(100);
        }
        assertFalse(list.isAttachedToWindow());
        answer.countDown();
        for (int i = 0; i < 100 && likes.equals(card.getItemData().getLikeNum()); i++) {
            idle(100);
        }
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), card.getItemData().getLikeNum());
    }

    /** A finger drags the list up by most of its height. */
    private static void drag(RecyclerView list) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() * 0.9f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            idle(16);
            y -= list.getHeight() * 0.1f;
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(16);
    }

    private static int count(String path) {
        int n = 0;
        for (String r : StandInServer.requestLog()) {
            n += r.endsWith(path) ? 1 : 0;
        }
        return n;
    }

    private static void idle(int ms) throws Exception {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** A video channel other than 推荐 lists its own videos and, at its end, loads its second page. */
    @Test
    public void channelLoadsItsSecondPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openVideoTab(activity);
        text(activity.getWindow().getDecorView(), "广场舞").performClick();
        ViewPager pager = activity.findViewById(R.id.fvideos_viewPager);
        RecyclerView list = null;
        for (int i = 0; i < 100 && list == null; i++) {
            idle(100);
            for (int p = 0; p < pager.getChildCount(); p++) {
                list = text(pager.getChildAt(p), "广场舞《最炫民族风》分解教学") != null ? recycler(pager.getChildAt(p)) : list;
            }
        }
        assertTrue(list != null);
        // Scrolling to the end of the first page's ten videos loads the channel's eleventh and twelfth.
        for (int i = 0; i < 100 && text(list, "广场舞《山水情》") == null; i++) {
            list.scrollBy(0, 1000);
            idle(100);
        }
        assertTrue(text(list, "广场舞《山水情》") != null);
    }

    private static View text(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Pulling the video list down to refresh puts the new videos above the ones already listed, which stay. */
    @Test
    public void pullToRefreshKeepsTheListedVideos() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openVideoTab(activity);
        NewsItemModel listed = ((VideoFeedItem) list.getChildViewHolder(list.getChildAt(1))).getItemData();
        java.util.List<NewsItemModel> items = ((VideosAdapter) list.getAdapter()).dataList;
        int requests = count("/content/getListKuaiLaiKan");
        int size = items.size();

        ((com.norvarel.cydarex.ui.recycler.AdvancedRecyclerView) list.getParent().getParent()).refresh();
        for (int i = 0; i < 100 && (count("/content/getListKuaiLaiKan") == requests || items.size() == size); i++) {
            idle(100);
        }
        assertTrue(count("/content/getListKuaiLaiKan") > requests);
        assertTrue(items.contains(listed));
    }

    /** A card's time label before the player knows the duration reads 00:00/00:00, not 00:00/null. */
    @Test
    public void timeLabelBeforeTheDurationIsKnown() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        com.zenlarex.cydarex.content.feed.videos.old.VideoOpTabController controller =
                new com.zenlarex.cydarex.content.feed.videos.old.VideoOpTabController(main.get());
        controller.updatePlayDuration(0, 0);
        assertEquals("00:00/00:00", ((android.widget.TextView) controller.findViewById(R.id.time_current)).getText().toString());
        main.pause().stop().destroy();
    }

    /** A channel page that the pager marks shown and then hidden before its view is made does not crash. */
    @Test
    public void pageShownAndHiddenBeforeItsViewIsMade() {
        VideosTabFragment page = new VideosTabFragment();
        page.setUserVisibleHint(true);
        page.setUserVisibleHint(false);
        assertFalse(page.getUserVisibleHint());
    }
}
