package com.zenlarex.cydarex.elder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.open.qbase.account.UserInfoManager;
import com.zenlarex.cydarex.elder.core.LoginManager;
import com.zenlarex.cydarex.taskcenter.TaskCenterScreen;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.server.StandInServer;

/** Settings (account, check update, about, logout) after GET /personal/setting. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends ElderScreenTest {

    private static SettingsActivity open() throws InterruptedException {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() == 4);
        idle(10);
        return activity;
    }

    private static void tap(SettingsActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        android.view.View item = list.getChildAt(row);
        (row == 3 ? item.findViewById(R.id.tv_logout) : item).performClick();
    }

    @Test
    public void accountItemOpensAccountPageWithServerData() throws Exception {
        signIn();
        SettingsActivity activity = open();
        assertTrue(StandInServer.requestLog().contains("GET api.elder-news.example /personal/setting"));

        tap(activity, 0);
        Intent account = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountManagerActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("138****1001", account.getStringExtra(AccountManagerActivity.INTENT_KEY_MOBILE_NUMBER));
        assertEquals("王阿姨", account.getStringExtra(AccountManagerActivity.INTENT_KEY_WE_CHAT_NAME));

        tap(activity, 2);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("http://withdraw.example/withdraw/agree.html", about.getStringExtra(AboutUsActivity.INTENT_KEY_USER_PROTOCOL));
    }

    @Test
    public void checkUpdateAsksServerAndSaysUpToDate() throws Exception {
        signIn();
        SettingsActivity activity = open();
        tap(activity, 1);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServer.requestLog().contains("GET api.example /app/update/YOUR_APP_ID"));
    }

    @Test
    public void logoutClearsUserAndReturnsToMain() throws Exception {
        signIn();
        // /personal/setting answers after the list is bound; the 退出登录 row shows all the same
        ScheduledExecutorService late = Executors.newSingleThreadScheduledExecutor();
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(run -> late.schedule(run, 1, TimeUnit.SECONDS)));
        SettingsActivity activity = open();
        RxJavaPlugins.reset();
        View row = activity.findViewById(R.id.tv_logout);
        await(row::isShown);
        TaskCenterScreen.tap(row, "退出登录");
        await(() -> !UserInfoManager.isLoggedIn());

        assertFalse(UserInfoManager.isLoggedIn());
        assertEquals("", UserInfoManager.getToken());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void guestCannotOpenAccountPage() throws Exception {
        LoginManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).logout();
        SettingsActivity activity = open();
        // The server refuses the signed-out request, so the account item stays inert.
        tap(activity, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Logout without a stored token does nothing.
        tap(activity, 3);
        idle(10);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
