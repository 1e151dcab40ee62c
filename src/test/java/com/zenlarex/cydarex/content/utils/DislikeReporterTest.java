package com.zenlarex.cydarex.content.utils;

import android.content.Context;
import android.os.Looper;

import com.norvarel.open.biz.login.ui.LoginLauncher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import standin.server.StandInServer;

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
}
