package com.zenlarex.cydarex.elder.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.norvarel.open.qbase.account.UserInfoManager;
import com.zenlarex.cydarex.elder.core.LoginManager;
import com.zenlarex.cydarex.taskcenter.TaskCenterScreen;
import com.zenlarex.qkbase.ElderApplication;
import com.zenlarex.qkbase.PrivacyApproval;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** Shared steps of the elder screens' tests: the stand-in server, the user's consent, sign-in. */
public abstract class ElderScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The user's privacy consent: the app then starts its main components (as after the dialog). */
    @Before
    public void consent() {
        PrivacyApproval.setApproved();
        ElderApplication.getInstance().afterConfirm();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs the test user in the way the app does (LoginManager, sign-in stand-in). */
    static void signIn() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager.getInstance(host).login(host);
        TaskCenterScreen.signInScreen();
        await(UserInfoManager::isLoggedIn);
        assertTrue(UserInfoManager.isLoggedIn());
    }

    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
