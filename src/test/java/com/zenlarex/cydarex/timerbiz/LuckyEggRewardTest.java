package com.zenlarex.cydarex.timerbiz;

import static com.norvarel.cydarex.content.newsdetail.news.NewsDetailNewActivityTest.openArticle;
import static com.norvarel.cydarex.content.newsdetail.news.NewsDetailNewActivityTest.texts;
import static com.norvarel.cydarex.timerbiz.ReadTimerRewardTest.await;
import static com.norvarel.cydarex.timerbiz.ReadTimerRewardTest.count;
import static com.norvarel.cydarex.timerbiz.ReadTimerRewardTest.find;
import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.iclicash.advlib.ui.front.InciteADActivity;
import com.norvarel.cydarex.content.model.CoinsPopupConfModel;
import com.norvarel.cydarex.content.newsdetail.news.NewsDetailNewActivity;
import com.norvarel.cydarex.timerbiz.ReadTimerRewardTest;
import com.norvarel.framework.core.utils.JSONUtils;
import com.zenlarex.cydarex.timerbiz.module.luckyegg.LuckyEggRewardDialog;
import com.zenlarex.cydarex.timerbiz.widgets.LuckyEggTimerView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.ElderApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import standin.server.StandInServer;

/** A full lucky egg on the timer opens the reward dialog, whose reward video claims the bonus. */
@RunWith(RobolectricTestRunner.class)
public class LuckyEggRewardTest {

    private static final String REPORT = "GET api.timer.example /millpoint/timer/report";
    private static final String HOT_LIST = "GET api.example /content/activities/hotList";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void approve() {
        ((ElderApplication) RuntimeEnvironment.getApplication()).afterConfirm();
    }

    /** Five reported circles fill the egg (timer_config.json lucky_egg.finish_count); a tap on it opens it. */
    private static Dialog fillEggAndTap(NewsDetailNewActivity detail) throws Exception {
        await(() -> StandInServer.requestLog().contains("POST api.timer.example /millpoint/timer/reset"), 50);
        for (int i = 0; i < 5; i++) {
            int reports = count(REPORT);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            await(() -> count(REPORT) > reports, 0);
            await(() -> false, 0);
        }
        Dialog dialog = tapEgg(detail.getWindow().getDecorView());
        assertTrue(dialog instanceof LuckyEggRewardDialog && dialog.isShowing());
        // The rewards and their video button show when the split animation (fetched by Lottie) has played.
        await(() -> dialog.findViewById(R.id.watch_ad_layout).isShown(), 50);
        return dialog;
    }

    /** A tap on the page's full lucky egg opens it: the reward dialog shows. */
    public static Dialog tapEgg(View page) throws Exception {
        LuckyEggTimerView egg = find(page, LuckyEggTimerView.class);
        assertNotNull(egg);
        long t = SystemClock.uptimeMillis();
        egg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        egg.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        await(() -> ShadowDialog.getLatestDialog() instanceof LuckyEggRewardDialog, 50);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void fullEggOpensRewardDialogAndItsVideoClaimsTheBonus() throws Exception {
        ReadTimerRewardTest.signIn();
        Dialog dialog = fillEggAndTap(openArticle("100006"));
        // The egg's coins (timer_config.json lucky_egg_amount) are on the dialog.
        assertTrue(texts(dialog.getWindow().getDecorView(), new ArrayList<>()).contains("88"));
        // And the eggs left today: timer_config.json lucky_egg.day_limit (10) less this one.
        TextView left = dialog.findViewById(R.id.text_lucky_egg_surplus_num);
        assertTrue(left.isShown());
        assertEquals("9", left.getText().toString());
        tap(dialog.getWindow().getDecorView(), "看视频领取");
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InciteADActivity.class.getName(), video.getComponent().getClassName());
        Robolectric.buildActivity(InciteADActivity.class, video).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(InciteADActivity.VIDEO_MS + 100));
        // The video's reward claims the egg's bonus: the server pays it and the app says so.
        await(() -> "金币发放成功".equals(ShadowToast.getTextOfLatestToast()), 50);
        assertTrue(StandInServer.requestLog().contains("GET api.example /millpoint/sign/cpcReward"));
        assertEquals("金币发放成功", ShadowToast.getTextOfLatestToast());
    }

    /** The N lucky-egg dialog's read popup: a tap on its URL button closes it and asks for the content page's hot list. */
    @Test
    public void readPopupUrlButtonGoesToTheContentPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CoinsPopupConfModel conf = JSONUtils.toObj("{\"read_pup\":{\"hot_url\":\"hot\",\"btn_content\":\"去看看\","
                + "\"hit_ab\":1,\"amount\":10,\"seconds\":30}}", CoinsPopupConfModel.class);
        com.norvarel.cydarex.timerbiz.module.luckyegg.LuckyEggDialog dialog =
                new com.norvarel.cydarex.timerbiz.module.luckyegg.LuckyEggDialog(host, "timer").setData(conf, 10);
        dialog.show();
        View url = dialog.findViewById(com.norvarel.feed.news.R.id.base_tv_url_action);
        await(url::isShown, 50);
        assertTrue(url.isShown());
        int lists = count(HOT_LIST);
        url.performClick();
        await(() -> count(HOT_LIST) > lists, 50);
        assertTrue(count(HOT_LIST) > lists);
        assertFalse(dialog.isShowing());
    }

    /** When the read popup's URL countdown ("…s后自动进入内容页") runs out, the dialog goes to the content page itself. */
    @Test
    public void readPopupUrlCountdownGoesToTheContentPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CoinsPopupConfModel conf = JSONUtils.toObj("{\"read_pup\":{\"hot_url\":\"hot\",\"btn_content\":\"去看看\","
                + "\"hit_ab\":1,\"auto_time\":2,\"amount\":10,\"seconds\":30}}", CoinsPopupConfModel.class);
        com.norvarel.cydarex.timerbiz.module.luckyegg.LuckyEggDialog dialog =
                new com.norvarel.cydarex.timerbiz.module.luckyegg.LuckyEggDialog(host, "timer").setData(conf, 10);
        int lists = count(HOT_LIST);
        dialog.show();
        TextView countdown = dialog.findViewById(com.norvarel.feed.news.R.id.tv_url_countdown);
        await(countdown::isShown, 50);
        assertEquals("2s后自动进入内容页", countdown.getText().toString());
        await(() -> count(HOT_LIST) > lists, 500);
        assertTrue(count(HOT_LIST) > lists);
        assertFalse(dialog.isShowing());
    }
}
