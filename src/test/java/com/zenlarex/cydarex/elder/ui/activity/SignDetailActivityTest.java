package com.zenlarex.cydarex.elder.ui.activity;

import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.count;
import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.openTaskTab;
import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.serverTaskCenter;
import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.tap;
import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.zenlarex.cydarex.taskcenter.TaskCenterScreen;
import com.zenlarex.cydarex.taskcenter.viewmodel.TaskCenterViewModel;
import com.zenlarex.cydarex.elder.base.error.ErrorHandlingObserver;
import com.zenlarex.kuailaikan.news.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The day's sign-in from the task center, its popup, and the sign-in detail page. */
@RunWith(RobolectricTestRunner.class)
public class SignDetailActivityTest {

    @Before
    public void server() {
        TaskCenterScreen.server();
    }

    @Test
    public void taskCenterSignsInOnceADayAndDetailShowsTheStreak() {
        TaskCenterScreen.login();
        int signs = count("/millpoint/sign/reward");
        boolean signedBefore = signs > 0;
        long coins = serverTaskCenter().show_balance_info_new.coins;
        FragmentActivity tab = openTaskTab();
        Fragment popup = tab.getSupportFragmentManager().findFragmentByTag("tab")
                .getChildFragmentManager().findFragmentByTag("SignSuccessDialogFragment");
        JsonObject sign = serverTaskCenter().signIn;
        int streak = sign.get("continuation").getAsInt();
        assertEquals(1, sign.get("today").getAsInt());
        if (!signedBefore) {
            // The first visit of the day signs in: the popup shows the day's coins, the server paid them.
            int paid = sign.getAsJsonObject("amount").get(String.valueOf(streak)).getAsInt();
            assertEquals(String.valueOf(paid), ((TextView) popup.getView().findViewById(R.id.tvCoins)).getText().toString());
            assertEquals(coins + paid, serverTaskCenter().show_balance_info_new.coins);
        } else {
            assertNull(popup);
        }
        assertEquals(signedBefore ? signs : signs + 1, count("/millpoint/sign/reward"));

        tab.findViewById(R.id.viewSign).performClick();
        Intent next = TaskCenterScreen.nextStartedActivity(tab);
        assertEquals(SignDetailActivity.class.getName(), next.getComponent().getClassName());
        SignDetailActivity detail = Robolectric.buildActivity(SignDetailActivity.class, next).setup().get();
        String info = ((TextView) detail.findViewById(R.id.tv_signed_info)).getText().toString();
        assertEquals("已连续签到" + streak + "天/30天\u00a0明日签到得" + sign.get("tomorrow_amount").getAsInt() + "金币", info);
        RecyclerView days = detail.findViewById(R.id.rcv_sign_detail);
        assertEquals(30, days.getAdapter().getItemCount());
        assertEquals("已签", dayLabel(days, 0));
        assertEquals("第" + (streak + 1) + "天", dayLabel(days, streak));
    }

    private static String dayLabel(RecyclerView days, int position) {
        return ((TextView) days.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.sign_day_desc_tv)).getText().toString();
    }

    @Test
    public void secondSignInTheSameDayIsRefusedAndNotAskedAgain() {
        TaskCenterScreen.login();
        openTaskTab();
        int signs = count("/millpoint/sign/reward");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new android.arch.lifecycle.ViewModelProvider(host, new android.arch.lifecycle.ViewModelProvider.NewInstanceFactory())
                .get(TaskCenterViewModel.class).loadSignPopup().subscribe(new ErrorHandlingObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                    }
                });
        assertTrue(waitFor(() -> TaskCenterScreen.toastText().contains("今日已签到")));
        // With today's sign-in done, opening the tab again asks for no popup.
        openTaskTab();
        assertEquals(signs + 1, count("/millpoint/sign/reward"));
    }

    @Test
    public void loggedOutSignTapAsksForLoginInstead() {
        TaskCenterScreen.logout();
        FragmentActivity tab = openTaskTab();
        tap(tab.getWindow().getDecorView(), "签到详情 >");
        // the sign-in screen opens, not the sign detail
        TaskCenterScreen.signInScreen();
        assertTrue(UserInfoManager.isLoggedIn());
    }

    @Test
    public void detailWithoutExtraRewardsShowsTheDays() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignDetailActivity.start(host, "{\"amount\":{\"1\":10,\"2\":20,\"3\":30},\"continuation\":1,\"today\":1,\"tomorrow_amount\":20}");
        Intent next = TaskCenterScreen.nextStartedActivity(host);
        SignDetailActivity detail = Robolectric.buildActivity(SignDetailActivity.class, next).setup().get();
        RecyclerView days = detail.findViewById(R.id.rcv_sign_detail);
        assertEquals(3, days.getAdapter().getItemCount());
        assertEquals("已签", dayLabel(days, 0));
        assertEquals("第2天", dayLabel(days, 1));
    }
}
