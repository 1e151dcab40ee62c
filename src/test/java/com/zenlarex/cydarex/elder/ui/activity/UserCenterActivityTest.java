package com.zenlarex.cydarex.elder.ui.activity;

import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norvarel.open.qbase.account.UserInfoManager;
import com.zenlarex.cydarex.content.web.ContentWebActivity;
import com.zenlarex.cydarex.elder.core.LoginManager;
import com.zenlarex.kuailaikan.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** The user center shows the signed-in user's coins from GET /personal/info, and links to their pages. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest extends ElderScreenTest {

    @Test
    public void signedInUserSeesCoinsFromServer() throws Exception {
        signIn();
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        await(() -> "1200".equals(text(activity, R.id.tv_current_coin)));

        assertEquals("1200", text(activity, R.id.tv_current_coin));
        assertEquals("3600", text(activity, R.id.tv_total_gold));
        assertTrue(StandInServer.requestLog().contains("GET api.elder-news.example /personal/info"));
    }

    @Test
    public void goldAndHistoryLinksOpenTheirPage() throws Exception {
        signIn();
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        await(() -> "1200".equals(text(activity, R.id.tv_current_coin)));
        // the header's gold and history areas: the server's https addresses in the app's web screen
        tap(activity.getWindow().getDecorView(), "1200");
        tap(activity.getWindow().getDecorView(), "3600");
        for (int i = 0; i < 2; i++) {
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(ContentWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("https://wallet.example/withdraw/klkWithdraw.html", page.getStringExtra("field_url"));
        }
    }

    @Test
    public void settingsButtonOpensSettings_guestSeesNoCoins() throws Exception {
        signIn();
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        await(() -> "1200".equals(text(activity, R.id.tv_current_coin)));
        tap(activity.getWindow().getDecorView(), "设置");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        // Signed out: the server refuses the request and the header keeps no amount.
        LoginManager.getInstance(activity).logout();
        UserCenterActivity guest = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        idle(20);
        assertEquals("", text(guest, R.id.tv_current_coin));
    }
}
