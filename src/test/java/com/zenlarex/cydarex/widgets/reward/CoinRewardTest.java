package com.zenlarex.cydarex.widgets.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvarel.open.biz.login.ui.LoginLauncher;
import com.zenlarex.cydarex.content.presenter.CoinRewardPresenter;
import com.zenlarex.cydarex.content.view.OneKeyRewardView;
import com.zenlarex.qkbase.ElderApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Job 20, one-key coin reward: the presenter the detail page uses sends /content/award/coin; only a granted reward updates the page. */
@RunWith(RobolectricTestRunner.class)
public class CoinRewardTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Sends one coin reward for content 100025 as the detail page does and tells whether the page was updated. */
    private static boolean reward(boolean free, int price, int freePrice) throws Exception {
        List<String> updates = new ArrayList<>();
        CoinRewardPresenter presenter = new CoinRewardPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(new OneKeyRewardView() {
            @Override
            public void updateOneKeyRewardResult() {
                updates.add("updated");
            }

            @Override
            public void showEmptyView(String msg) {
            }
        });
        int before = StandInServer.requestLog().size();
        presenter.sendCoinReward("100025", "3001", "1010001", free, price, freePrice);
        for (int i = 0; i < 60 && StandInServer.requestLog().size() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(StandInServer.requestLog().subList(before, StandInServer.requestLog().size()).toString().contains("/content/award/coin"));
        return !updates.isEmpty();
    }

    @Test
    public void grantedRewardUpdatesThePage_refusedOnesDoNot() throws Exception {
        ((ElderApplication) RuntimeEnvironment.getApplication()).afterConfirm();
        LoginLauncher.getInstance().toLogin(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(true, reward(false, 30, 10));
        // More coins than the user has (1200 at the start): the server refuses.
        assertEquals(false, reward(false, 5000, 10));
        // A free reward charges the free price; 0 is no amount, and the server refuses it.
        assertEquals(false, reward(true, 30, 0));
    }
}
