package com.zenlarex.cydarex.elder.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.databinding.DataBindingUtil;
import android.support.v4.app.DialogFragment;

import com.norvarel.open.qbase.account.UserInfoManager;
import com.zenlarex.cydarex.elder.core.GlobalConfigManager;
import com.zenlarex.cydarex.elder.core.LoginManager;
import com.zenlarex.kuailaikan.news.databinding.NewUserRedPackBinding;
import com.zenlarex.qkbase.ElderApplication;
import com.zenlarex.qkbase.PrivacyApproval;
import com.zenlarex.qkbase.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.server.StandInServer;

/** Job 5: a signed-in new user gets the red-pack card once the main screen's splash is done. */
@RunWith(RobolectricTestRunner.class)
public class NewUserRedPackDialogTest {

    private static final String TAG = "new_user_red_pack";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Signs member 1001 in (sign-in stand-in), then starts the app's main part and the main screen. */
    private static MainActivity startSignedIn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager.getInstance(host).login(host);
        for (int i = 0; i < 40 && !UserInfoManager.isLoggedIn(); i++) {
            idle();
        }
        PrivacyApproval.setApproved();
        ElderApplication.getInstance().afterConfirm();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100 && main.getSupportFragmentManager().findFragmentByTag(TAG) == null; i++) {
            idle();
        }
        return main;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void signedInNewUserSeesTheServersRedPackOnceAProcess() throws Exception {
        MainActivity main = startSignedIn();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(TAG);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        // the card is the server's package for this user (cold-start config fetched with the token)
        assertEquals(3000, GlobalConfigManager.getInstance(main).getConfig().newUserPackage.coins);
        assertTrue(StandInServer.requestLog().contains("GET api.elder-news.example /app/coldStart"));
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
