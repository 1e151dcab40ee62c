package com.zenlarex.cydarex.elder.ui.activity;

import static com.zenlarex.cydarex.taskcenter.TaskCenterScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.databinding.DataBindingUtil;
import android.view.ViewGroup;

import com.zenlarex.kuailaikan.news.databinding.AccountManagerBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account page shows phone and WeChat and binds WeChat through the login SDK. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest extends ElderScreenTest {

    private static AccountManagerBinding open(String mobile, String weChat) {
        AccountManagerActivity activity = Robolectric.buildActivity(AccountManagerActivity.class,
                AccountManagerActivity.newIntent(RuntimeEnvironment.getApplication(), mobile, weChat)).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return DataBindingUtil.getBinding(content.getChildAt(0));
    }

    @Test
    public void unboundWeChatTapTriesToBindAndShowsTheFailure() throws Exception {
        AccountManagerBinding page = open("138****1001", null);
        idle(2);
        assertEquals("138****1001", page.nicknameText.getText().toString());
        assertEquals("请绑定微信", page.phoneText.getText().toString());

        tap(page.getRoot(), "请绑定微信");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // No WeChat on this device: the login SDK's failure text reaches the user.
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boundAccountsIgnoreTaps() throws Exception {
        AccountManagerBinding page = open("138****1001", "王阿姨");
        idle(2);
        assertEquals("王阿姨", page.phoneText.getText().toString());
        tap(page.getRoot(), "王阿姨");
        tap(page.getRoot(), "138****1001");
        idle(5);
        assertNull(ShadowToast.getTextOfLatestToast());

        AccountManagerBinding noPhone = open(null, "王阿姨");
        idle(2);
        assertEquals("请绑定手机号", noPhone.nicknameText.getText().toString());
    }
}
