package com.zenlarex.cydarex.taskcenter.treasurebox;

import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.count;
import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.serverTaskCenter;
import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.toastText;
import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvarel.cydarex.content.newsdetail.news.NewsDetailNewActivityTest;
import com.norvarel.cydarex.timerbiz.ReadTimerRewardTest;
import com.zenlarex.cydarex.taskcenter.TaskCenterScreen;
import com.zenlarex.cydarex.timerbiz.LuckyEggRewardTest;
import com.zenlarex.cydarex.timerbiz.widgets.LuckyEggTimerView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The treasure box in the task center header: its tasks (rewarded ads, reading), then opening it once per cycle. */
@RunWith(RobolectricTestRunner.class)
public class TaskTreasureBoxTest {

    @Before
    public void login() {
        TaskCenterScreen.server();
        TaskCenterScreen.login();
    }

    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof OpenTreasureDialog && d.isShowing()
                ? ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString() : "";
    }

    /** The video task: five rewarded ads watched, each reported by key. */
    private static void watchVideos(TreasureAdCallback done) {
        int completes = count("/taskCenter/treasureBoxComplete") + 5;
        for (int i = 0; i < 5; i++) {
            done.adDone("box_video");
        }
        assertTrue(waitFor(() -> count("/taskCenter/treasureBoxComplete") == completes));
        assertTrue(waitFor(() -> dialogTitle().startsWith("+")));
    }

    /** The user closes the reward dialogs; each close lets the next queued one show. */
    private static int closeDialogs() {
        int closed = 0;
        for (; closed < 20 && !dialogTitle().isEmpty(); closed++) {
            ShadowDialog.getLatestDialog().findViewById(R.id.img_dialog_close).performClick();
            TaskCenterScreen.idle();
        }
        return closed;
    }

    /** Three circles (30 s each) of the open article's reading timer, as the timer reports them. */
    private static void readCircles() throws Exception {
        int reports = count("/millpoint/timer/report");
        for (int circle = 1; circle <= 3; circle++) {
            int reported = reports + circle;
            ReadTimerRewardTest.await(() -> count("/millpoint/timer/report") >= reported, 1000);
        }
    }

    private static View readButton(RecyclerView tasks) {
        for (int i = 0; i < tasks.getChildCount(); i++) {
            View row = tasks.getChildAt(i);
            if ("阅读一篇资讯".contentEquals(((TextView) row.findViewById(R.id.tv_title)).getText())) {
                return row.findViewById(R.id.tv_btn);
            }
        }
        throw new AssertionError("no reading task in the box");
    }

    @Test
    public void boxOpensOnlyAfterItsTasksAndOncePerCycle() throws Exception {
        FragmentActivity tab = TaskCenterScreen.openTaskTab();
        TaskTreasureBox box = tab.findViewById(R.id.ad_view_banner);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals("0/2", ((TextView) box.findViewById(R.id.item_treasure_box_task_progressbar_text)).getText().toString());
        assertEquals(View.INVISIBLE, box.findViewById(R.id.item_treasure_box_task_open).getVisibility());

        // Locked: a tap on the box only says so, nothing is asked of the server.
        box.findViewById(R.id.item_treasure_box_task_bg).performClick();
        assertEquals("完成3个任务才能开启宝箱哦~", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("/taskCenter/openTreasureBox"));

        // The video task: each rewarded ad watched is reported by key and pays its coins.
        RecyclerView tasks = box.findViewById(R.id.item_treasure_box_task_recycle);
        TreasureAdCallback done = ((TreasureBoxTaskAdapter) tasks.getAdapter()).listener;
        long coins = serverTaskCenter().show_balance_info_new.coins;
        watchVideos(done);
        assertEquals(coins + 5 * 40, serverTaskCenter().show_balance_info_new.coins);
        // A sixth for the same box is refused and the server's word is shown.
        done.adDone("box_video");
        assertTrue(waitFor(() -> toastText().contains("本轮宝箱次数已用完")));
        assertEquals(5, closeDialogs());

        // The reading task's button opens the news tab; reading an article then counts toward the
        // box, one step a circle of its reading timer that the timer reports.
        readButton(tasks).performClick();
        Intent news = TaskCenterScreen.nextStartedActivity(tab);
        assertEquals(MainActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(1010001, news.getIntExtra("field_target_cid", 0));
        View article = NewsDetailNewActivityTest.openArticle("100004").getWindow().getDecorView();
        readCircles();

        // The refresh the tab runs shows the open button; opening pays and shows the dialog (the
        // article's timer may still be paying, so the server's answer, not the balance, is checked).
        box.refreshData();
        assertTrue(waitFor(() -> box.findViewById(R.id.item_treasure_box_task_open).getVisibility() == View.VISIBLE));
        box.findViewById(R.id.item_treasure_box_task_open).performClick();
        assertTrue(waitFor(() -> "+60金币".equals(dialogTitle())));
        TaskCenterScreen.settle();

        ShadowDialog.getLatestDialog().findViewById(R.id.img_dialog_close).performClick();

        // The reloaded page shows the next box: none of its tasks done and the time left of its cycle.
        TextView time = box.findViewById(R.id.item_treasure_box_task_time);
        assertTrue(waitFor(() -> "0/2".contentEquals(((TextView) box.findViewById(R.id.item_treasure_box_task_progressbar_text)).getText())));
        assertEquals(View.INVISIBLE, box.findViewById(R.id.item_treasure_box_task_open).getVisibility());
        assertTrue(time.getText().toString(), time.getText().toString().matches("倒计时\n00:(20:00|1\\d:\\d\\d)"));

        // Its tasks count again; done within the cycle, the box offers to open, but the server refuses.
        watchVideos(done);
        assertEquals(5, closeDialogs());
        // Five circles filled the article's lucky egg, which holds its timer; the user opens the egg,
        // closes its dialog and reads another article.
        ReadTimerRewardTest.await(() -> ReadTimerRewardTest.find(article, LuckyEggTimerView.class) != null, 1000);
        LuckyEggRewardTest.tapEgg(article).findViewById(R.id.icon_close).performClick();
        NewsDetailNewActivityTest.openArticle("100005");
        readCircles();
        box.refreshData();
        assertTrue(waitFor(() -> box.findViewById(R.id.item_treasure_box_task_open).getVisibility() == View.VISIBLE));
        box.findViewById(R.id.item_treasure_box_task_open).performClick();
        assertTrue(waitFor(() -> toastText().contains("宝箱还未到开启时间")));
        // Once its time is up (the stand-in's cycle setting, shortened to 0 s), it opens again.
        System.setProperty("standin.box.cycle_seconds", "0");
        box.findViewById(R.id.item_treasure_box_task_open).performClick();
        assertTrue(waitFor(() -> "+60金币".equals(dialogTitle())));
        System.clearProperty("standin.box.cycle_seconds");
    }
}
