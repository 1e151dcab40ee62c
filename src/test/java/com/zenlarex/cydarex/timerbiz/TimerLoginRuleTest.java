package com.zenlarex.cydarex.timerbiz;

import static com.norvarel.cydarex.content.newsdetail.news.NewsDetailNewActivityTest.openArticle;
import static com.norvarel.cydarex.timerbiz.ReadTimerRewardTest.await;
import static com.norvarel.cydarex.timerbiz.ReadTimerRewardTest.count;
import static com.norvarel.cydarex.timerbiz.ReadTimerRewardTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvarel.cydarex.content.newsdetail.news.NewsDetailNewActivity;
import com.norvarel.cydarex.timerbiz.ReadTimerRewardTest;
import com.zenlarex.cydarex.elder.core.LoginManager;
import com.zenlarex.cydarex.timerbiz.widgets.QkTimerView;
import com.zenlarex.qkbase.ElderApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.StandInServer;

/** The timer's sign-in rule (LoginRewardHandler, LoginStateHandler, TimerRepository). */
@RunWith(RobolectricTestRunner.class)
public class TimerLoginRuleTest {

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

    /** A signed-out reader's circle is neither reset nor reported; it is held and reported once the reader signs in. */
    @Test
    public void signedOutCircleIsHeldUntilSignIn() throws Exception {
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        NewsDetailNewActivity detail = openArticle("100005");
        await(() -> false, 50);
        assertNotNull(find(detail.getWindow().getDecorView(), QkTimerView.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        await(() -> count(REPORT) > 0, 0);
        assertEquals(0, count(REPORT));
        assertEquals(0, count(RESET));

        ReadTimerRewardTest.signIn();
        openArticle("100006");
        await(() -> count(REPORT) > 0, 50);
        assertEquals(1, count(RESET));
        assertTrue(count(REPORT) > 0);
    }
}
