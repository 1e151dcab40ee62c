package com.zenlarex.cydarex.content.web;

import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.zenlarex.cydarex.content.web.dialog.H5DownloadDialog;
import com.zenlarex.cydarex.content.web.view.ContentWebView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.ElderApplication;
import com.zenlarex.qkbase.PrivacyApproval;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Job 33: qkan://app/web shows its page in ContentWebView; the web dialogs report the user's choice. */
@RunWith(RobolectricTestRunner.class)
public class ContentWebActivityTest {

    private static final String PAGE = "http://h5ssl.content.example/standin/page.html";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The user's privacy consent: the app then starts its main components (router, web bridges). */
    @Before
    public void consent() {
        PrivacyApproval.setApproved();
        ElderApplication.getInstance().afterConfirm();
    }

    @Test
    public void webRouteShowsThePage() {
        Activity origin = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build("qkan://app/web").with("field_url", PAGE).go(origin);
        Intent intent = shadowOf(origin).getNextStartedActivity();
        assertEquals(ContentWebActivity.class.getName(), intent.getComponent().getClassName());

        ContentWebActivity page = Robolectric.buildActivity(ContentWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = ((ContentWebView) page.findViewById(R.id.web_view)).getWeb();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(PAGE));
    }

    @Test
    public void downloadAndListDialogsReportTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> choices = new ArrayList<>();
        H5DownloadDialog download = new H5DownloadDialog(activity, "http://cdn.example/app.apk", (d, which) -> choices.add(which));
        download.show();
        assertEquals("http://cdn.example/app.apk", ((TextView) download.findViewById(R.id.tv_title)).getText().toString());
        tap(download.getWindow().getDecorView(), "下载");
        tap(download.getWindow().getDecorView(), "取消");
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) choices.get(0));
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) choices.get(1));
        assertTrue(download.isShowing());

        // Long-press menu: the first item is chosen, the last one ("取消") only closes the list.
        choices.clear();
        ListChoiceDialog list = new ListChoiceDialog(activity, new String[]{"保存图片", "取消"});
        list.setListener(choices::add);
        list.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = (RecyclerView) ((android.view.ViewGroup) list.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("取消", ((TextView) rv.getChildAt(1)).getText().toString());
        rv.getChildAt(1).performClick();
        assertEquals(0, choices.size());
        list.show();
        shadowOf(Looper.getMainLooper()).idle();
        rv.getChildAt(0).performClick();
        assertEquals("[0]", choices.toString());
        assertTrue(!list.isShowing());
    }
}
