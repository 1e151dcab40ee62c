package com.zenlarex.cydarex.content.utils;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.norvarel.open.biz.login.ui.LoginLauncher;
import com.zenlarex.cydarex.content.dislike.model.DislikeShieldModel;
import com.zenlarex.cydarex.content.dislike.model.NewDisLikeModel;
import com.zenlarex.cydarex.content.feed.news.FirstTabFragment;
import com.zenlarex.qkbase.ElderApplication;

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

import static com.norvarel.cydarex.content.newsdetail.news.NewsDetailNewActivityTest.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: dislike, complaint and block-author each reach their own server endpoint as the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class DislikeReporterTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Reports with the given content type and returns the path of the request it sent. */
    private static String report(int contentType, String reason) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int before = StandInServer.requestLog().size();
        DislikeReporter.reportDislike(app, reason, 1, "pv1", "100025", contentType, 1, null, "", "", "255", "");
        for (int i = 0; i < 100 && StandInServer.requestLog().size() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        List<String> log = StandInServer.requestLog();
        return log.size() == before ? "nothing sent" : log.get(before);
    }

    @Test
    public void eachKindGoesToItsEndpoint() throws Exception {
        LoginLauncher.getInstance().toLogin(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        String dislike = report(23, "11");
        assertTrue(dislike, dislike.startsWith("POST ") && dislike.endsWith("/content/unlikeV2"));
        String complain = report(21, "12");
        assertTrue(complain, complain.endsWith("/complain/submit"));
        String author = report(22, "14");
        assertTrue(author, author.endsWith("/content/unlikeAuthor"));
    }

    /** "不看作者" picked for an article (as the detail's dislike popup sends it): that author's items leave the news list. */
    @Test
    public void blockedAuthorIsLeftOutOfTheFeed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ((ElderApplication) app).afterConfirm();
        LoginLauncher.getInstance().toLogin(app);
        shadowOf(Looper.getMainLooper()).idle();
        DislikeShieldModel shield = new DislikeShieldModel();
        shield.unlike_author = new NewDisLikeModel();
        shield.unlike_author.value = 14;
        shield.unlike_author.reason = "不看作者：银发资讯编辑部";
        int before = StandInServer.requestLog().size();
        // Article 100002; the same author wrote 100007 on the first page.
        DislikeReporter.reportDislike(app, "14", 1, "pv1", "100002", 23, 1, shield, "", "", "1010001", null);
        waitFor(() -> StandInServer.requestLog().size() > before);

        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FirstTabFragment.newInstance(1010001)).commitNow();
        List<String> shown = new ArrayList<>();
        waitFor(() -> {
            shown.clear();
            return texts(tab.getWindow().getDecorView(), shown).contains("春季养生：早晚散步半小时的好处");
        });
        assertTrue(shown.toString(), shown.contains("晨练太极拳，动作要领一图看懂"));
        assertFalse(shown.contains("公园里的合唱团，唱出晚年好时光"));
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
