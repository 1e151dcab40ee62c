/*
 * Answers the login library's UI callbacks for this app. Profile updates are written to two
 * stores, UserInfoManager and the cydarex UserManager, by copying each field into the other
 * library's model. Agreement pages open from a configured URL and fall back to built-in links. A
 * successful login finishes the login screen and dispatches the login state. It then posts
 * LoginEvent(1) and fetches user info to refresh a few stored fields through updateUser. Logout
 * posts LoginEvent(2) after LoginManager logs out.
 */
package com.zenlarex.allspark.takara.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.ui.ILoginUiBridge;
import com.norvarel.open.qbase.account.LoginEvent;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.platform.log.Logger;
import com.zenlarex.cydarex.elder.api.bean.GlobalConfig;
import com.zenlarex.cydarex.elder.core.GlobalConfigManager;
import com.zenlarex.cydarex.elder.core.LoginManager;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

/**
 * Declared as the singleton service behind the ILoginUiBridge interface.
 */
@QkServiceDeclare(api = ILoginUiBridge.class, singleton = true)
public class LoginUiBridge implements ILoginUiBridge {


    /**
     * Type 1 reads appConfigs.userRuleUrl and type 5 reads privacyRuleUrl. A missing config, an
     * empty URL or no handling app leaves success false, and the fallback below is tried. Any
     * other type has no URL in either branch, so nothing opens.
     */
    @Override
    public void openProtocol(Context context, int type, String title) {

        boolean success = false;
        GlobalConfig globalConfig = GlobalConfigManager.getInstance(context).getConfig();
        if (globalConfig != null && globalConfig.appConfigs != null) {
            String url = null;
            if (1 == type) {
                url = globalConfig.appConfigs.userRuleUrl;
            } else if (5 == type) {
                url = globalConfig.appConfigs.privacyRuleUrl;
            }

            if (!TextUtils.isEmpty(url)) {
                Intent intent = null;
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    // Set only after startActivity returns, so an ActivityNotFoundException leaves
                    // it false and triggers the fallback.
                    success = true;
                } catch (final ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // Fall back to the built-in pages when the config gives no usable URL
        if (!success) {
            String url = "";
            if (1 == type) {
                // The fallback puts a fixed page address, URL-encoded, into the url query
                // parameter of an app deep link; types 1 and 5 each have their own page.
                url = "qttelder://openUrl?url=" + URLEncoder.encode("http://withdraw.example/withdraw/agree.html");
            } else if (5 == type) {
                url = "qttelder://openUrl?url=" + URLEncoder.encode("http://withdraw.example/withdraw/privacy.html");
            }

            if (!TextUtils.isEmpty(url)) {
                Intent intent = null;
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } catch (final ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows only a toast, as openLab does; neither opens a screen.
     */
    @Override
    public void openCustomerService(Context context) {
        Toast.makeText(context, "客服", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateUser(Context context, UserModel model) {
        // Saved to UserInfoManager first, then copied into the cydarex UserModel and handed to
        // UserManager, so both stores hold the same profile.
        UserInfoManager.saveUserInfo(model);
        com.norvarel.cydarex.lib.account.model.UserModel loginUserModel = new com.norvarel.cydarex.lib.account.model.UserModel();
        loginUserModel.setAvatar(model.getAvatar());
        loginUserModel.loginUserName = model.loginUserName;
        loginUserModel.setBalance(model.getBalance());
        loginUserModel.setBirth(model.getBirth());
        loginUserModel.setCareer(model.getCareer());
        loginUserModel.setCity(model.getCity());
        loginUserModel.setCoin(model.getCoin());
        loginUserModel.setEducation(model.getEducation());
        loginUserModel.setGuideExperimentGroup(model.getGuideExperimentGroup());
        loginUserModel.setIsAdmin(model.getIsAdmin());
        // The copy stores bind flags as ints, so the booleans become 1 or 0; hasBindTel() true
        // gives setIsbindTel(1).
        loginUserModel.setIsbindTel(model.hasBindTel() ? 1 : 0);
        loginUserModel.setIsBindWX(model.hasBindWX() ? 1 : 0);
        loginUserModel.setIsBindZfb(model.getIsBindZfb());
        loginUserModel.setIsFirst(model.getIsFirst());
        loginUserModel.setIsGuest(model.isGuestMode());
        loginUserModel.setIsSkipGuide(model.getIsSkipGuide());
        loginUserModel.setMemberId(model.getMemberId());
        loginUserModel.setNickname(model.getNickname());
        loginUserModel.setProfile(model.getProfile());
        loginUserModel.setProv(model.getProv());
        loginUserModel.setRegisterGiftId(model.getRegisterGiftId());
        loginUserModel.setSex(model.getSex());
        loginUserModel.setTag(model.getTag());
        loginUserModel.setTeacherId(model.getTeacherId());
        loginUserModel.setTelephone(model.getTelephone());
        loginUserModel.setToken(model.getToken());
        loginUserModel.setWithdrawPosition(model.getWithdrawPosition());
        loginUserModel.setWxNickname(model.getWxNickname());
        loginUserModel.setZfbNickname(model.getZfbNickname());

        // Only fields set above reach UserManager; a new profile field needs its own line here.
        UserManager.getInstance().setUser(context, loginUserModel);
    }

    @Override
    public UserModel getUser() {
        // onLoginSuccess changes the model this returns and saves it again through updateUser.
        return UserInfoManager.getUserInfo();
    }

    @Override
    public void onLoginSuccess(Context context, String from, String extra) {
        // Finishes the login screen only when the context is an Activity; the steps below still
        // use this context.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }

        // Order is login state dispatch, then LoginEvent(1) so subscribers refresh, then the request
        // that uses the stored token.
        LoginManager.getInstance(context).dispatchLoginState(UserInfoManager.getUserInfo().isRegister());
        EventBus.getDefault().post(new LoginEvent(1));
        // The request sends the token of the model stored at login.
        LoginApi.getInstance().getUserInfo(context, getUser().getToken(), new LoginCallback<ApiResult<UserModel>>() {
            @Override
            public void onSuccess(ApiResult<UserModel> result) {
                // Only the bind flags, avatar and nickname are overwritten on the stored model. It
                // is then passed back through updateUser(context, model) so both stores get the change.
                UserModel data = result.data;
                UserModel userModel = LoginUiBridge.this.getUser();
                userModel.setIsBindWX(data.hasBindWX() ? 1 : 0);
                userModel.setIsbindTel(data.hasBindTel() ? 1 : 0);
                userModel.setAvatar(data.getAvatar());
                userModel.setNickname(data.getNickname());
                LoginUiBridge.this.updateUser(context, userModel);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure the stored model keeps its login-time values, and only an error is
                // logged.
                Logger.error("bridge", "onFailed");
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void logout(Context context) {
        // Logs out before posting LoginEvent(2), so subscribers that refresh read the logged-out state.
        LoginManager.getInstance(context).logout();
        EventBus.getDefault().post(new LoginEvent(2));
    }

    @Override
    public void openLab(Context context) {
        Toast.makeText(context, "跳转趣实验", Toast.LENGTH_SHORT).show();
    }
}
