package com.zenlarex.cydarex.content.feed.news;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.zenlarex.cydarex.content.web.ContentWebActivity;
import com.zenlarex.cydarex.content.web.view.ContentWebView;
import com.zenlarex.cydarex.taskcenter.TaskCenterScreen;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.ElderApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.StandInServer;

/** The time-reward entry on the news tab: login first, then the withdraw page (qruntime web container). */
@RunWith(RobolectricTestRunner.class)
public class FirstTabFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void approve() {
        ((ElderApplication) RuntimeEnvironment.getApplication()).afterConfirm();
    }

    @Test
    public void rewardEntryAsksForLoginThenOpensWithdrawPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FirstTabFragment.newInstance(1010001)).commitNow();
        View entry = activity.findViewById(R.id.time_rewards_enter);
        // The entry shows its animated picture (loaded as a GIF) at a size a user can tap.
        for (int i = 0; i < 40 && ((ImageView) entry).getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(((ImageView) entry).getDrawable() instanceof GifDrawable);
        assertTrue(entry.isShown() && entry.getWidth() > 0 && entry.getHeight() > 0);
        UserInfoManager.saveUserInfo(null);
        assertFalse(UserInfoManager.isLoggedIn());

        // Logged out: the tap opens the sign-in screen (the sign-in stand-in signs the test user in), no other page.
        entry.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TaskCenterScreen.signInScreen();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(UserInfoManager.isLoggedIn());

        // Logged in: the tap opens the withdraw page in the qruntime web container, which shows it
        // in the app's web screen.
        entry.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        ResolveInfo container = activity.getPackageManager().resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY);
        Activity qruntime = Robolectric.buildActivity(Class.forName(container.activityInfo.name).asSubclass(Activity.class), started).setup().get();
        ContentWebActivity page = Robolectric.buildActivity(ContentWebActivity.class, shadowOf(qruntime).getNextStartedActivity()).setup().get();
        String shown = shadowOf(((ContentWebView) page.findViewById(R.id.web_view)).getWeb()).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith("https://withdraw.example/withdraw/interval.html"));
    }
}
