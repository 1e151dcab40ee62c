package com.zenlarex.cydarex.content.newsdetail;

import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.zenlarex.cydarex.content.videodetail.VideoDetailsActivityTest;
import com.zenlarex.cydarex.content.sys.ContentActionService;
import com.zenlarex.cydarex.content.sys.FontSizeEvent;
import com.zenlarex.cydarex.content.videodetail.VideoDetailsActivity;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.ElderApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Job 19: the detail menu's font size choice is applied, kept, and used by the next detail. */
@RunWith(RobolectricTestRunner.class)
public class DetailFontSizeTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void approve() {
        ((ElderApplication) RuntimeEnvironment.getApplication()).afterConfirm();
    }

    @Test
    public void hugeSizeIsKeptForTheNextDetail() throws Exception {
        VideoDetailsActivity detail = DetailFavoriteTest.openDetail();
        detail.onMoreClick(1);
        assertTrue(detail.moreMenuPopup.isShowing());
        // The stored size 1 marks "normal" as the current choice.
        assertTrue(detail.moreMenuPopup.getContentView().findViewById(R.id.fms_text_size_normal).isSelected());

        tap(detail.moreMenuPopup.getContentView(), "特大");
        VideoDetailsActivityTest.idle(5);
        assertTrue(detail.moreMenuPopup.getContentView().findViewById(R.id.fms_text_size_huge).isSelected());
        assertEquals(3, (int) PreferenceUtil.getParam(detail, "field_home_page_font_size", 1));

        // The next detail's player title is drawn at the huge size (23sp).
        VideoDetailsActivity next = DetailFavoriteTest.openDetail();
        VideoDetailsActivityTest.idle(40);
        TextView title = next.findViewById(R.id.video_title);
        float density = next.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(23f, title.getTextSize() / density, 0.01f);
    }

    public static class SizeWatcher {
        int events;

        @Subscribe
        public void onSize(FontSizeEvent event) {
            events++;
        }
    }

    @Test
    public void fontSizeActionFromOtherPagesIsBroadcast() throws Exception {
        VideoDetailsActivityTest.idle(2);
        SizeWatcher watcher = new SizeWatcher();
        EventBus.getDefault().register(watcher);
        ServiceLocator.getService(ContentActionService.class).sendAction("act_font_size", "");
        EventBus.getDefault().unregister(watcher);
        // The binder registered at start turns the action into exactly one FontSizeEvent.
        assertEquals(1, watcher.events);
    }
}
