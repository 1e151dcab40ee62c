package com.zenlarex.cydarex.content.service;

import android.os.Looper;

import com.norvarel.open.biz.login.ui.LoginLauncher;
import com.zenlarex.cydarex.content.model.ContentParams;
import com.zenlarex.cydarex.taskcenter.TaskCenterScreen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Like and unlike go to the server as the signed-in user; without sign-in the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class ContentActionManagerTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Sends one action for content 100025 and returns "success/status" as the listener saw it. */
    private static String act(String action) throws Exception {
        List<String> answer = new ArrayList<>();
        ContentParams params = new ContentParams.Builder().setId("100025").setContentId("100025").setChannelId("255")
                .setResponseListener((success, status, message) -> answer.add(success + "/" + status)).build();
        ContentActionManager.getInstance().handleAction(action, params);
        for (int i = 0; i < 100 && answer.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return answer.isEmpty() ? "no answer" : answer.get(0);
    }

    @Test
    public void likeRefusedWithoutSignIn_thenLikeAndUnlike() throws Exception {
        assertEquals("false/-126", act("act_praise"));

        LoginLauncher.getInstance().toLogin(RuntimeEnvironment.getApplication());
        TaskCenterScreen.signInScreen();
        int before = StandInServer.requestLog().size();
        assertEquals("true/0", act("act_praise"));
        assertEquals("true/0", act("act_praise_cancel"));
        List<String> log = StandInServer.requestLog().subList(before, StandInServer.requestLog().size());
        assertEquals(2, log.size());
        assertEquals(true, log.get(0).startsWith("POST ") && log.get(0).endsWith("/content/likeV2"));
        assertEquals(true, log.get(1).endsWith("/content/cancellike"));
    }
}
