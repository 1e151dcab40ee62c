package com.zenlarex.qkbase.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norvarel.framework.router.Router;
import com.zenlarex.cydarex.content.feed.news.FirstTabFragment;
import com.zenlarex.cydarex.content.feed.videos.VideosFragment;
import com.zenlarex.cydarex.elder.core.GlobalConfigManager;
import com.zenlarex.cydarex.elder.core.LoginManager;
import com.zenlarex.cydarex.taskcenter.TaskCenterScreen;
import com.zenlarex.cydarex.taskcenter.fragment.TaskCenterFragment;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.kuailaikan.news.databinding.NewUserRedPackUnLoginBinding;
import com.zenlarex.qkbase.ElderApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.StandInServer;

/** Jobs 3, 4, 6, 7: bottom tabs, the main route's target tab, double back to exit, the guest's new-user card and the cold-start config. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The main screen as the app opens it once privacy is confirmed. */
    private static MainActivity openMain() throws Exception {
        ElderApplication.getInstance().afterConfirm();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(20);
        return main;
    }

    private static void idle(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.amain_fragment_container) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndBackLeavesOnSecondPress() throws Exception {
        TaskCenterScreen.login();
        MainActivity main = openMain();
        ViewGroup bar = main.findViewById(R.id.amain_view_bottom);
        assertTrue(shown(main) instanceof FirstTabFragment);

        bar.getChildAt(2).performClick();
        assertTrue(shown(main) instanceof TaskCenterFragment);
        assertTrue(bar.getChildAt(2).isSelected() && !bar.getChildAt(0).isSelected());
        // the task "观看视频" links to the video tab
        assertTrue(TaskCenterScreen.waitFor(() -> TaskCenterScreen.taskButton(main, "观看视频") != null));
        TaskCenterScreen.taskButton(main, "观看视频").performClick();
        assertTrue(shown(main) instanceof VideosFragment);

        // back on another tab returns to the first tab instead of leaving
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(shown(main) instanceof FirstTabFragment);
        assertFalse(main.isFinishing());

        // first back on the first tab only asks for a second press; the second leaves
        int toasts = ShadowToast.shownToastCount();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(main.isFinishing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainRouteShowsItsTabWhenRunning() throws Exception {
        ElderApplication.getInstance().afterConfirm();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(20);
        MainActivity main = controller.get();
        ((ViewGroup) main.findViewById(R.id.amain_view_bottom)).getChildAt(1).performClick();
        assertTrue(shown(main) instanceof VideosFragment);

        // a page's link to the news tab (GotoBridge: target=main) reaches the running main screen
        Router.build("qkan://app/main").with("field_target_cid", 1010001).go(main);
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        assertTrue(shown(main) instanceof FirstTabFragment);
    }

    @Test
    public void coldStartConfigShowsNewUserCardToGuests() throws Exception {
        LoginManager.getInstance(ElderApplication.getInstance()).logout();
        MainActivity main = openMain();
        idle(40);
        // the cold-start config (fetched once a process) holds the server's values
        assertEquals(3, GlobalConfigManager.getInstance(main).getConfig().newUserCardUnlogin.showLimit);
        // logged out, the image card shows in the current tab once the splash is done
        DialogFragment card = (DialogFragment) shown(main).getChildFragmentManager().findFragmentByTag("new_user_red_pack_un_login");
        assertNotNull(card);
        // its sign-in control is on screen, with a size a user can tap
        NewUserRedPackUnLoginBinding binding = DataBindingUtil.getBinding(card.getView());
        assertTrue(binding.leftImage.isShown() && binding.leftImage.getHeight() > 0);
    }
}
