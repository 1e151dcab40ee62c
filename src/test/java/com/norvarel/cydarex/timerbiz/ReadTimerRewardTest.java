package com.norvarel.cydarex.timerbiz;

import static com.norvarel.cydarex.content.newsdetail.news.NewsDetailNewActivityTest.openArticle;
import static com.norvarel.cydarex.content.newsdetail.news.NewsDetailNewActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norvarel.cydarex.content.newsdetail.news.NewsDetailNewActivity;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.videodetail.VideoDetailsActivity;
import com.zenlarex.cydarex.content.videodetail.VideoDetailsActivityTest;
import com.zenlarex.cydarex.elder.core.LoginManager;
import com.zenlarex.cydarex.taskcenter.TaskCenterScreen;
import com.zenlarex.cydarex.timerbiz.widgets.QkTimerView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.ElderApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The reading timer in the news detail counts a circle, reports it and shows the new state;
 * once the article is closed its timer reports nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTimerRewardTest {

    private static final String REPORT = "GET api.timer.example /millpoint/timer/report";
    private static final String RESET = "POST api.timer.example /millpoint/timer/reset";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void approve() {
        ((ElderApplication) RuntimeEnvironment.getApplication()).afterConfirm();
    }

    /** Signs the test user in as the app does (LoginManager, sign-in stand-in). */
    public static void signIn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager.getInstance(host).login(host);
        TaskCenterScreen.signInScreen();
        await(UserInfoManager::isLoggedIn, 0);
        assertTrue(UserInfoManager.isLoggedIn());
    }

    /** Lets requests finish on their threads while the main looper's clock moves by step ms a round. */
    public static void await(BooleanSupplier done, long step) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    public static int count(String request) {
        return (int) StandInServer.requestLog().stream().filter(request::equals).count();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The continue button of the player's mobile-data tip (the one that listens for clicks). */
    private static View continueButton(View v) {
        if (v.getId() == R.id.btn_continuance && v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = continueButton(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The lucky-egg progress the timer shows ("n/5"). */
    public static String egg(View timer) {
        return texts(timer, new ArrayList<>()).stream().filter(t -> t.matches("\\d+/\\d+")).findFirst().orElse(null);
    }

    @Test
    public void readingCircleIsReportedAndShownOnTheTimer() throws Exception {
        signIn();
        // The timer's looping animations would otherwise move the clock by minutes in one idle.
        ShadowChoreographer.setPaused(true);
        int reports = count(REPORT);
        int resets = count(RESET);
        NewsDetailNewActivity detail = openArticle("100004");
        await(() -> count(RESET) > resets, 50);
        await(() -> find(detail.getWindow().getDecorView(), QkTimerView.class) != null, 50);
        QkTimerView timer = find(detail.getWindow().getDecorView(), QkTimerView.class);
        int before = Integer.parseInt(egg(timer).split("/")[0]);
        // One circle is the article task's 30 s (timer_config.json): nothing is reported before it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(28));
        assertEquals(reports, count(REPORT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> count(REPORT) > reports, 0);
        // The server's answer moves the lucky-egg progress on the timer (one step a reported circle).
        await(() -> Integer.parseInt(egg(timer).split("/")[0]) > before, 50);
        assertTrue(count(REPORT) > reports);
        assertTrue(egg(timer), Integer.parseInt(egg(timer).split("/")[0]) > before);

        // The user leaves the article (back); the system then destroys the screen.
        detail.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(detail);
        int left = count(REPORT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        await(() -> count(REPORT) > left, 0);
        assertEquals(left, count(REPORT));
    }

    /** The Z video detail reaches the same service (the Z TimerServiceNewImpl ServiceLocator keeps) through TimerProxy. */
    @Test
    public void videoDetailTimerRunsThroughTheTimerService() throws Exception {
        signIn();
        int reports = count(REPORT);
        NewsItemModel item = JSONUtils.toObj("{\"id\":\"100025\",\"cid\":\"1010001\",\"content_type\":3,\"title\":\"t\","
                + "\"url\":\"http://h5ssl.content.example/standin/article/100025.html\",\"video_type\":\"qtg\",\"video_value\":\"file_v01\"}", NewsItemModel.class);
        VideoDetailsActivity detail = VideoDetailsActivityTest.open(item);
        await(() -> StandInServer.requestLog().contains("GET api.example /video/getAddressByFileId"), 50);
        // On mobile data (Robolectric's network) the player first asks; the user taps continue and the first
        // frame starts the timer.
        await(() -> continueButton(detail.getWindow().getDecorView()) != null, 50);
        continueButton(detail.getWindow().getDecorView()).performClick();
        await(() -> find(detail.getWindow().getDecorView(), QkTimerView.class) != null, 50);
        assertNotNull(find(detail.getWindow().getDecorView(), QkTimerView.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        await(() -> count(REPORT) > reports, 0);
        assertTrue(count(REPORT) > reports);
    }
}
