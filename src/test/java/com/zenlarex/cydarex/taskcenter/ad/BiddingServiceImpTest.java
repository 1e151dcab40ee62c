package com.zenlarex.cydarex.taskcenter.ad;

import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.count;
import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.taskButton;
import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.iclicash.advlib.ui.front.InciteADActivity;
import com.zenlarex.cydarex.taskcenter.TaskCenterScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The task "看视频领金币" plays a rewarded video; only a watched video counts for the task. */
@RunWith(RobolectricTestRunner.class)
public class BiddingServiceImpTest {

    private static ActivityController<InciteADActivity> startAd(FragmentActivity tab) {
        taskButton(tab, "看视频领金币").performClick();
        TaskCenterScreen.settle();
        Intent ad = TaskCenterScreen.nextStartedActivity(tab);
        assertEquals(InciteADActivity.class.getName(), ad.getComponent().getClassName());
        return Robolectric.buildActivity(InciteADActivity.class, ad).setup();
    }

    @Test
    public void onlyAWatchedVideoCompletesTheTask() {
        TaskCenterScreen.server();
        TaskCenterScreen.login();
        FragmentActivity tab = TaskCenterScreen.openTaskTab();
        assertEquals("去观看", taskButton(tab, "看视频领金币").getText().toString());
        int completes = count("/taskCenter/complete");

        // Left before the end: no reward, nothing reported.
        ActivityController<InciteADActivity> early = startAd(tab);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        early.get().finish();
        early.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        TaskCenterScreen.settle();
        assertEquals(completes, count("/taskCenter/complete"));

        // Watched to the end: the reward reports the task done and the reloaded row offers the coins.
        ActivityController<InciteADActivity> watched = startAd(tab);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(InciteADActivity.VIDEO_MS + 1000));
        watched.get().finish();
        watched.pause().stop().destroy();
        assertTrue(waitFor(() -> count("/taskCenter/complete") == completes + 1));
        assertTrue(waitFor(() -> "立即领取".contentEquals(taskButton(tab, "看视频领金币").getText())));
    }
}
