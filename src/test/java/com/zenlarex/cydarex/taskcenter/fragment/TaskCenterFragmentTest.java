package com.zenlarex.cydarex.taskcenter.fragment;

import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.count;
import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.openTaskTab;
import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.serverTaskCenter;
import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.taskButton;
import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.norvarel.open.qbase.account.UserInfoManager;
import com.zenlarex.cydarex.content.web.ContentWebActivity;
import com.zenlarex.cydarex.taskcenter.TaskCenterScreen;
import com.zenlarex.cydarex.taskcenter.utils.TaskCenterUtils;
import com.zenlarex.kuailaikan.news.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Tab 2 (task center): the server's coins and tasks, claiming a finished task's coins, the withdraw page. */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterFragmentTest {

    @Before
    public void server() {
        TaskCenterScreen.server();
    }

    @Test
    public void showsServerCoinsAndPaysAFinishedTaskOnce() {
        TaskCenterScreen.login();
        FragmentActivity tab = openTaskTab();
        long coins = serverTaskCenter().show_balance_info_new.coins;
        TextView balance = tab.findViewById(R.id.tvBalance);
        assertEquals(TaskCenterUtils.formatNumber(coins), balance.getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.tvLogin).getVisibility());

        // The bound WeChat account makes "绑定微信" claimable; a double tap sends two claims.
        TextView go = taskButton(tab, "绑定微信");
        assertEquals("立即领取", go.getText().toString());
        int claims = count("/taskCenter/reward");
        go.performClick();
        go.performClick();
        assertTrue(waitFor(() -> "已完成".contentEquals(taskButton(tab, "绑定微信").getText())));
        TaskCenterScreen.settle();

        assertEquals(claims + 2, count("/taskCenter/reward"));
        // The server pays once; the page shows the new balance.
        assertEquals(coins + 200, serverTaskCenter().show_balance_info_new.coins);
        assertEquals(TaskCenterUtils.formatNumber(coins + 200), balance.getText().toString());
    }

    @Test
    public void withdrawLinksOpenTheWithdrawPage() {
        TaskCenterScreen.login();
        FragmentActivity tab = openTaskTab();
        // 提现 and the task "首次提现" (qttelder://withdrawal) open the page in the app's web screen
        tab.findViewById(R.id.tvWithdrawal).performClick();
        taskButton(tab, "首次提现").performClick();
        for (int i = 0; i < 2; i++) {
            Intent page = TaskCenterScreen.nextStartedActivity(tab);
            assertEquals(ContentWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("https://wallet.example/withdraw/klkWithdraw.html", page.getStringExtra("field_url"));
        }
    }

    @Test
    public void loggedOutShowsLoginAndATaskTapSignsInFirst() {
        TaskCenterScreen.logout();
        int claims = count("/taskCenter/reward");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity tab = openTaskTab(host);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvLogin).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tvBalance).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tvWithdrawal).getVisibility());

        taskButton(tab, "阅读资讯").performClick();
        TaskCenterScreen.signInScreen(host);
        assertTrue(UserInfoManager.isLoggedIn());
        assertEquals(claims, count("/taskCenter/reward"));
        // Back from the sign-in screen, the header shows the member's coins at once.
        TextView balance = tab.findViewById(R.id.tvBalance);
        assertTrue(waitFor(() -> TaskCenterUtils.formatNumber(serverTaskCenter().show_balance_info_new.coins).contentEquals(balance.getText())));
        assertEquals(View.GONE, tab.findViewById(R.id.tvLogin).getVisibility());
    }
}
