package com.zenlarex.qkbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.innotech.innotechpush.InnotechPushManager;
import com.innotech.innotechpush.bean.InnotechMessage;
import com.innotech.innotechpush.receiver.PushReciver;
import com.norvarel.cydarex.ui.recycler.AdvancedRecyclerView;
import com.zenlarex.allspark.takara.push.PushDemoShowActivity;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.main.MainActivity;
import com.zenlarex.qkbase.privacy.dialog.PrivacyConfirmDialog;
import com.zenlarex.qkbase.privacy.dialog.PrivacyDetainDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.StandInServer;

/**
 * The app starts behind the privacy dialog; confirming it opens the main screen
 * and registers the push receiver, whose notification click opens the push screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void privacyConfirmLeadsToMainWithTabsAndNews() throws Exception {
        // the launcher names MainActivity; before approval the app shows its splash screen instead
        assertTrue(StartLauncher.launch() instanceof SplashActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyConfirmDialog && dialog.isShowing());
        assertEquals(0, PrivacyApproval.getApprovalFlag());

        dialog.findViewById(R.id.tv_positive).performClick();
        assertEquals(1, PrivacyApproval.getApprovalFlag());
        MainActivity main = (MainActivity) StartLauncher.launch(StartLauncher.next());
        ViewGroup bar = main.findViewById(R.id.amain_view_bottom);
        assertEquals(3, bar.getChildCount());
        assertEquals("看资讯", ((TextView) ((ViewGroup) bar.getChildAt(0)).getChildAt(1)).getText().toString());

        RecyclerView list = ((AdvancedRecyclerView) main.findViewById(R.id.fnt_recycler_view)).getRecyclerView();
        String shown = "";
        for (int i = 0; i < 100 && !shown.contains("春季养生：早晚散步半小时的好处"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            shown = texts(list);
        }
        // the first item of the stand-in server's news feed is on screen
        assertTrue(shown, shown.contains("春季养生：早晚散步半小时的好处"));
    }

    @Test
    public void declinedPrivacyAsksAgainAndItsAgreeOpensMain() throws Exception {
        StartLauncher.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog detain = ShadowDialog.getLatestDialog();
        assertTrue(detain instanceof PrivacyDetainDialog && detain.isShowing());
        // the user reads the two choices on its buttons
        assertEquals("不同意", ((TextView) detain.findViewById(R.id.tv_negative)).getText().toString());
        TextView agree = detain.findViewById(R.id.tv_positive);
        assertEquals("同意", agree.getText().toString());

        agree.performClick();
        assertEquals(1, PrivacyApproval.getApprovalFlag());
        assertTrue(StartLauncher.launch(StartLauncher.next()) instanceof MainActivity);
    }

    @Test
    public void pushClickAfterConsentOpensThePushScreen() throws Exception {
        StartLauncher.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        StartLauncher.launch(StartLauncher.next());
        // the push SDK hands a notification click to the receiver the app registered with it
        InnotechMessage message = new InnotechMessage();
        message.setTitle("早安");
        InnotechPushManager.getInstance().getPushReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(PushReciver.ACTION_CLICKED).putExtra("message", message));
        Activity push = StartLauncher.launch(StartLauncher.next());
        assertTrue(push instanceof PushDemoShowActivity);
        assertTrue(texts(push.getWindow().getDecorView()).contains("title:早安"));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void launchAgainBeforeConsentStillShowsTheSplash() throws Exception {
        assertTrue(StartLauncher.launch() instanceof SplashActivity);
        // the screen is made again (e.g. after a rotation) before the user agrees; its record still names MainActivity
        assertTrue(StartLauncher.launch() instanceof SplashActivity);
        assertEquals(0, PrivacyApproval.getApprovalFlag());
    }
}
