package com.zenlarex.cydarex.elder.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Looper;
import android.databinding.DataBindingUtil;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;

import com.zenlarex.cydarex.elder.viewmodel.SplashViewModel;
import com.zenlarex.cydarex.taskcenter.TaskCenterScreen;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.kuailaikan.news.databinding.NewUserRedPackBinding;
import com.zenlarex.qkbase.ElderApplication;
import com.zenlarex.qkbase.PrivacyApproval;
import com.zenlarex.qkbase.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.server.StandInServer;

/** A guest on the main screen who registers through the sign-in screen gets the server's red-pack card once. */
@RunWith(RobolectricTestRunner.class)
public class NewUserRedPackDialogTest {

    private static final String TAG = "new_user_red_pack";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void aNewlyRegisteredMemberSeesTheServersRedPackOnceAProcess() throws Exception {
        // The sign-in setting of stubs/server-data/login.properties: a sign-in registers a new member.
        System.setProperty("standin.register", "true");
        PrivacyApproval.setApproved();
        ElderApplication.getInstance().afterConfirm();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        SplashViewModel splash = ViewModelProviders.of(main).get(SplashViewModel.class);
        for (int i = 0; i < 100 && splash.finishEvent.getValue() == null; i++) {
            idle();
        }
        // the guest signs in from the task center's header
        ((ViewGroup) main.findViewById(R.id.amain_view_bottom)).getChildAt(2).performClick();
        assertTrue(TaskCenterScreen.waitFor(() -> TaskCenterScreen.taskButton(main, "阅读资讯") != null));
        TaskCenterScreen.tap(main.findViewById(R.id.tvLogin), "立即登录");
        TaskCenterScreen.signInScreen(controller);
        for (int i = 0; i < 100 && main.getSupportFragmentManager().findFragmentByTag(TAG) == null; i++) {
            idle();
        }
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(TAG);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        // the card is the package the server credits the new member
        assertEquals(1, TaskCenterScreen.count("/personal/newUserPackage"));
        for (int i = 0; i < 40 && !StandInServer.requestLog().contains("GET static.images.example /standin/img/new_user_package.png"); i++) {
            idle();
        }
        assertTrue(StandInServer.requestLog().contains("GET static.images.example /standin/img/new_user_package.png"));

        // the close button dismisses the card; it shows once a process: a later main screen gets none
        NewUserRedPackBinding binding = DataBindingUtil.getBinding(dialog.getView());
        assertTrue(binding.leftImage.isShown() && binding.leftImage.getHeight() > 0 && binding.leftImage.getDrawable() != null);
        binding.leftImage.performClick();
        idle();
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertNull(again.getSupportFragmentManager().findFragmentByTag(TAG));
    }
}
