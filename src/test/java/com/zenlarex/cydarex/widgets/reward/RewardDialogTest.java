package com.zenlarex.cydarex.widgets.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvarel.cydarex.bizswitch.BizSwitchManager;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.open.biz.login.ui.LoginLauncher;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.videodetail.VideoDetailsActivity;
import com.zenlarex.cydarex.content.videodetail.VideoDetailsActivityTest;
import static com.zenlarex.cydarex.content.videodetail.VideoDetailsActivityTest.idle;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.ElderApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import standin.server.StandInServer;

/** Job 20: the reward dialog of the video detail shows the coin choices and rewards the author with the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class RewardDialogTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void approve() {
        ((ElderApplication) RuntimeEnvironment.getApplication()).afterConfirm();
        LoginLauncher.getInstance().toLogin(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the video detail by its route with the reward feature as configured, and its reward dialog. */
    private static RewardDialog openDialog(int defaultCoin) throws Exception {
        BizSwitchManager.getInstance().load("[{\"name\":\"content_reward\",\"enable\":1,\"config\":{\"amount_options\":[10,50,100,5000],"
                + "\"default\":" + defaultCoin + ",\"reward_title\":\"打赏作者\",\"reward_remind\":\"金币将送给作者\"}}]");
        NewsItemModel item = JSONUtils.toObj("{\"id\":\"100025\",\"cid\":\"1010001\",\"content_type\":3,\"author_id\":3001,\"title\":\"八段锦完整教学\","
                + "\"video_type\":\"qtg\",\"video_value\":\"file_v01\"}", NewsItemModel.class);
        VideoDetailsActivity detail = VideoDetailsActivityTest.open(item);
        idle(20);
        detail.showRewardDialog(0, false, 1);
        idle(2);
        return (RewardDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the coin choice at the position, as the user does. */
    private static void choose(RewardDialog dialog, int position) {
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        list.measure(800, 800);
        list.layout(0, 0, 800, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        list.measure(800, 800);
        list.layout(0, 0, 800, 800);
    }

    private static TextView coin(RewardDialog dialog, int position) {
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_content);
    }

    /** The text of the toast shown last (plain or with its own view). */
    private static String toast() {
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        View v = ShadowToast.getLatestToast().getView();
        TextView t = v.findViewById(R.id.tv_content) != null ? v.findViewById(R.id.tv_content) : v.findViewById(R.id.title);
        return t.getText().toString();
    }

    private static String sinceRequest(int before) {
        return StandInServer.requestLog().subList(before, StandInServer.requestLog().size()).toString();
    }

    @Test
    public void choosingACoinAmountRewardsTheAuthor() throws Exception {
        RewardDialog dialog = openDialog(50);
        assertTrue(dialog.isShowing());
        assertEquals("打赏作者", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Color.parseColor("#00C882"), coin(dialog, 1).getCurrentTextColor());
        choose(dialog, 2);
        assertEquals("100金币", coin(dialog, 2).getText().toString());
        assertEquals("10金币", coin(dialog, 0).getText().toString());
        // The new choice is marked and the default one no longer is.
        assertEquals(Color.parseColor("#00C882"), coin(dialog, 2).getCurrentTextColor());
        assertEquals(Color.parseColor("#313332"), coin(dialog, 1).getCurrentTextColor());

        int before = StandInServer.requestLog().size();
        dialog.findViewById(R.id.tv_action).performClick();
        idle(40);
        assertTrue(sinceRequest(before), sinceRequest(before).contains("/content/award/breward"));
        assertEquals("100金币", toast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noChoiceSendsNothing_andTooFewCoinsKeepsTheDialogOpen() throws Exception {
        RewardDialog dialog = openDialog(20);
        int before = StandInServer.requestLog().size();
        dialog.findViewById(R.id.tv_action).performClick();
        idle(10);
        assertEquals("请先选择打赏金额", toast());
        assertFalse(sinceRequest(before).contains("/content/award"));

        choose(dialog, 3);
        dialog.findViewById(R.id.tv_action).performClick();
        idle(40);
        assertTrue(sinceRequest(before).contains("/content/award/breward"));
        assertTrue(toast(), toast().contains("金币不足"));
        assertTrue(dialog.isShowing());
    }
}
