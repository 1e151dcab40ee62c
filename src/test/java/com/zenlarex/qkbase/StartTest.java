package com.zenlarex.qkbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.cydarex.ui.recycler.AdvancedRecyclerView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.main.MainActivity;
import com.zenlarex.qkbase.privacy.dialog.PrivacyConfirmDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Job 1/2 (issue 18): the app starts behind the privacy dialog; confirming it opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void privacyConfirmLeadsToMainWithTabsAndNews() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyConfirmDialog && dialog.isShowing());
        assertEquals(0, PrivacyApproval.getApprovalFlag());

        dialog.findViewById(R.id.tv_positive).performClick();
        assertEquals(1, PrivacyApproval.getApprovalFlag());
        Intent next = shadowOf(splash.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup bar = main.findViewById(R.id.amain_view_bottom);
        assertEquals(3, bar.getChildCount());
        assertEquals("看资讯", ((TextView) ((ViewGroup) bar.getChildAt(0)).getChildAt(1)).getText().toString());

        RecyclerView list = ((AdvancedRecyclerView) main.findViewById(R.id.fnt_recycler_view)).getRecyclerView();
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(StandInServer.requestLog().toString(), StandInServer.requestLog().toString().contains("/content/getWidgetFeed"));
        assertTrue("items " + list.getAdapter().getItemCount(), list.getAdapter().getItemCount() >= 3);
    }
}
