package com.zenlarex.cydarex.content.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.cydarex.bizswitch.BizSwitchManager;
import com.norvarel.cydarex.growth.share.ShareServiceStandIn;
import com.norvarel.framework.core.utils.JSONUtils;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.videodetail.VideoDetailsActivity;
import com.zenlarex.cydarex.content.videodetail.VideoDetailsActivityTest;
import static com.zenlarex.cydarex.content.videodetail.VideoDetailsActivityTest.idle;
import com.zenlarex.cydarex.content.widgets.DetailBottomBar;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.ElderApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Job 17: the detail bottom bar's share button opens the share panel with the server's ways; a choice hands the item over. */
@RunWith(RobolectricTestRunner.class)
public class DetailShareTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void approve() {
        ((ElderApplication) RuntimeEnvironment.getApplication()).afterConfirm();
        BizSwitchManager.getInstance().load("[{\"name\":\"moments_share_key\",\"enable\":1}]");
    }

    /** Opens the video detail of the item by its route and puts a bottom bar on it, bound to the item. */
    private static DetailBottomBar openBar(String id) throws Exception {
        NewsItemModel item = JSONUtils.toObj("{\"id\":\"" + id + "\",\"cid\":\"1010001\",\"content_type\":3,\"title\":\"八段锦完整教学\","
                + "\"share_url\":\"http://h5ssl.content.example/standin/share/" + id + ".html\",\"video_type\":\"qtg\",\"video_value\":\"file_v01\"}", NewsItemModel.class);
        VideoDetailsActivity detail = VideoDetailsActivityTest.open(item);
        idle(30);
        DetailBottomBar bar = new DetailBottomBar(detail);
        ((ViewGroup) detail.findViewById(android.R.id.content)).addView(bar);
        detail.mBottomBar = bar;
        bar.bindData(detail.pvid, item, true);
        return bar;
    }

    private static Fragment panel(DetailBottomBar bar) {
        return ((VideoDetailsActivity) bar.getContext()).getSupportFragmentManager().findFragmentByTag("1");
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void shareShowsServerWaysAndHandsTheItemToTheChosenWay() throws Exception {
        DetailBottomBar bar = openBar("100025");
        int before = StandInServer.requestLog().size();
        bar.findViewById(R.id.avnd_img_share).performClick();
        idle(40);

        assertTrue(StandInServer.requestLog().subList(before, StandInServer.requestLog().size()).toString()
                .contains("/content/share/way"));
        Fragment panel = panel(bar);
        List<String> shown = texts(panel.getView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("微信好友") && shown.contains("朋友圈"));
        assertFalse(shown.toString(), shown.contains("QQ"));

        panel.getView().findViewWithTag("1").performClick();
        idle(2);
        ShareServiceStandIn.Sent sent = ShareServiceStandIn.sent().get(ShareServiceStandIn.sent().size() - 1);
        assertEquals("1", sent.way);
        assertEquals("八段锦完整教学", sent.item.getShareTitle());
        assertEquals("http://h5ssl.content.example/standin/share/100025.html", sent.item.getShareWebUrl());
        assertEquals("100025", sent.item.getBundleExtras().getString("field_content_id"));
        assertNull(panel(bar));
    }

    @Test
    public void rewardModeBar_unknownContentOpensNoPanel() throws Exception {
        // With the reward bottom bar on, the bar takes its reward layout.
        BizSwitchManager.getInstance().load("[{\"name\":\"moments_share_key\",\"enable\":1},{\"name\":\"reward_bottombar\",\"enable\":1,"
                + "\"config\":{\"share_position\":1,\"reward_bottombar\":{}}},{\"name\":\"reward_free_num\",\"enable\":1,\"config\":{\"amount\":10}}]");
        DetailBottomBar bar = openBar("999999");
        assertTrue(bar.isRewardMode);
        int before = StandInServer.requestLog().size();
        bar.findViewById(R.id.avnd_img_share).performClick();
        idle(40);
        assertTrue(StandInServer.requestLog().subList(before, StandInServer.requestLog().size()).toString().contains("/content/share/way"));
        assertNull(panel(bar));
    }
}
