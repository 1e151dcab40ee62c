package com.zenlarex.cydarex.elder.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.ui.ILoginUiBridge;
import com.norvarel.open.qbase.account.LoginEvent;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.tencent.mmkv.MMKV;
import com.zenlarex.cydarex.taskcenter.TaskCenterScreen;
import com.zenlarex.cydarex.utils.UserAccountUtils;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.kuailaikan.news.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** LoginManager signs in through the login SDK and UserInfoManager keeps the user. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    private final List<Integer> events = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    @Subscribe
    public void onLogin(LoginEvent event) {
        events.add(event.type);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private final LoginCallback<ApiResult> callback = new LoginCallback<ApiResult>() {
        @Override
        public void onSuccess(ApiResult result) {
            results.add("ok");
        }

        @Override
        public void onFailure(Throwable e) {
            results.add("fail");
        }

        @Override
        public void onCancel() {
        }
    };

    @Test
    public void loginStoresTheUserAndLogoutClearsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager login = LoginManager.getInstance(activity);
        login.logout();
        EventBus.getDefault().register(this);
        try {
            login.login(activity);
            TaskCenterScreen.signInScreen();
            idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(login.isLoggedIn());
        assertEquals("standin-token-1001", UserInfoManager.getToken());
        assertEquals("1001", UserInfoManager.getMemberId());
        assertEquals("standin-token-1001", MMKV.mmkvWithID("sparkspark_userinfo").decodeString("user_token", ""));
        // The content and timer requests take the token from the user the sign-in also stored.
        assertEquals("standin-token-1001", UserAccountUtils.getToken(activity));
        assertEquals(1, (int) events.get(0));

        login.loginWithToken(callback);
        idle();
        assertEquals("[ok]", results.toString());

        login.logout();
        assertFalse(login.isLoggedIn());
        assertEquals("", UserInfoManager.getToken());
        assertEquals("", MMKV.mmkvWithID("sparkspark_userinfo").decodeString("user_token", "x"));
        assertEquals("", UserAccountUtils.getToken(activity));

        // The WeChat callback screen closes at once (no WeChat here).
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }

    /** Jobs 25, 29: logging out (the settings item calls the login bridge) shows the open task center's guest page. */
    @Test
    public void logoutShowsTheGuestPageOfTheOpenTaskCenter() {
        TaskCenterScreen.server();
        TaskCenterScreen.login();
        FragmentActivity tab = TaskCenterScreen.openTaskTab();
        assertEquals(View.GONE, tab.findViewById(R.id.tvLogin).getVisibility());
        int loads = TaskCenterScreen.count("/taskCenter/info");

        ServiceLocator.get(ILoginUiBridge.class).logout(tab);
        assertTrue(TaskCenterScreen.waitFor(() -> TaskCenterScreen.count("/taskCenter/info") > loads));
        TaskCenterScreen.settle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvLogin).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tvBalance).getVisibility());
    }

    @Test
    public void tokenLoginFailsForUnknownTokenAndIsSkippedWithoutOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager login = LoginManager.getInstance(activity);
        login.logout();
        login.loginWithToken(callback);
        idle();
        assertEquals("[]", results.toString());

        UserModel stale = new com.google.gson.Gson().fromJson("{\"memberId\":\"1001\",\"token\":\"expired\"}", UserModel.class);
        UserInfoManager.saveUserInfo(stale);
        login.loginWithToken(callback);
        idle();
        assertEquals("[fail]", results.toString());
        login.logout();
    }

    @Test
    public void loginStateListenersGetTheRealState() throws Exception {
        LoginManager login = LoginManager.getInstance(Robolectric.buildActivity(Activity.class).get());
        List<Boolean> seen = new ArrayList<>();
        LoginManager.LoginListener listener = e -> seen.add(e.isLoggedIn());
        login.addLoginListener(listener);
        login.addLoginListener(listener);
        login.dispatchLoginState(true);
        login.removeLoginListener(listener);
        login.dispatchLoginState(false);
        assertEquals("[true]", seen.toString());
        assertEquals(Boolean.FALSE, login.loginState.getValue());
    }
}
