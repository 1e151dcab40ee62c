package com.zenlarex.cydarex.content.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.cydarex.growth.share.ShareServiceStandIn;
import com.norvarel.framework.core.utils.JSONUtils;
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

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Job 17: the video detail's title-bar more button opens the share panel; the chosen way gets the item. */
@RunWith(RobolectricTestRunner.class)
public class DetailShareTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void approve() {
        ((ElderApplication) RuntimeEnvironment.getApplication()).afterConfirm();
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
    public void moreButtonOpensThePanelAndTheChosenWayGetsTheItem() throws Exception {
        NewsItemModel item = JSONUtils.toObj("{\"id\":\"100025\",\"cid\":\"1010001\",\"content_type\":3,\"title\":\"八段锦完整教学\","
                + "\"share_url\":\"http://h5ssl.content.example/standin/share/100025.html\",\"video_type\":\"qtg\",\"video_value\":\"file_v01\"}", NewsItemModel.class);
        VideoDetailsActivity detail = VideoDetailsActivityTest.open(item);
        idle(30);
        View more = detail.findViewById(R.id.img_title_more_btn);
        assertTrue(more.isShown());
        more.performClick();
        idle(5);

        Fragment panel = detail.getSupportFragmentManager().findFragmentByTag("1");
        assertEquals("[复制链接, 系统分享, 投诉, 字体设置]", texts(panel.getView(), new ArrayList<>()).toString());
        panel.getView().findViewWithTag("tool:22").performClick();
        idle(2);
        ShareServiceStandIn.Sent sent = ShareServiceStandIn.sent().get(ShareServiceStandIn.sent().size() - 1);
        assertEquals("tool:22", sent.way);
        assertEquals("八段锦完整教学", sent.item.getShareTitle());
        assertEquals("http://h5ssl.content.example/standin/share/100025.html", sent.item.getShareWebUrl());
        assertEquals("100025", sent.item.getBundleExtras().getString("field_content_id"));
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("1"));
    }

    @Test
    public void anItemOfShareType3HasNoMoreButton() throws Exception {
        NewsItemModel item = JSONUtils.toObj("{\"id\":\"100025\",\"cid\":\"1010001\",\"content_type\":3,\"share_type\":3,"
                + "\"video_type\":\"qtg\",\"video_value\":\"file_v01\"}", NewsItemModel.class);
        VideoDetailsActivity detail = VideoDetailsActivityTest.open(item);
        idle(10);
        assertEquals(View.GONE, detail.findViewById(R.id.img_title_more_btn).getVisibility());
    }
}
