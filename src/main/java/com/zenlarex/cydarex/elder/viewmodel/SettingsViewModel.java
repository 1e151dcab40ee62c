/*
 * Backs a settings screen. The constructor fills the titles and subtitle colors of three setting
 * rows; loadUserInfo fetches settings from the API and publishes the user's name, avatar text,
 * login flag and two page addresses. Account clicks are ignored until that fetch has succeeded
 * once, while about-us clicks always emit an event. logout calls loginWithToken on LoginManager
 * and, on success, logs out through the login UI bridge and emits logoutEvent.
 */
package com.zenlarex.cydarex.elder.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.ui.ILoginUiBridge;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.open.common.util.EventTracker;
import com.zenlarex.cydarex.elder.api.bean.SettingsInfoBean;
import com.zenlarex.cydarex.elder.base.error.ErrorHandlingObserver;
import com.zenlarex.cydarex.elder.base.viewmodel.BaseViewModel;
import com.zenlarex.cydarex.elder.core.LoginManager;
import com.zenlarex.cydarex.elder.core.RetrofitClient;
import com.zenlarex.cydarex.elder.model.SettingsItemModel;
import com.zenlarex.cydarex.elder.utils.RxJavaUtils;

public class SettingsViewModel extends BaseViewModel {

    public final SettingsItemModel aboutUsItem = new SettingsItemModel();
    public final SettingsItemModel accountItem = new SettingsItemModel();
    public final SettingsItemModel updateItem = new SettingsItemModel();

    public final MutableLiveData<Boolean> aboutUsEvent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> accountEvent = new MutableLiveData<>();

    public final MutableLiveData<String> userName = new MutableLiveData<>();
    public final MutableLiveData<String> userAvatar = new MutableLiveData<>();
    public final MutableLiveData<String> agreementUrl = new MutableLiveData<>();
    public final MutableLiveData<String> withdrawUrl = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loggedIn = new MutableLiveData<>();
    public final MutableLiveData<Boolean> logoutEvent = new MutableLiveData<>();

    /**
     * Set only from the fetch's onNext on the main thread; gates onAccountClick.
     */
    private boolean userInfoLoaded;

    public SettingsViewModel(@NonNull Application application) {
        super(application);

        aboutUsItem.itemTitle.set(getString(R.string.about_us));

        accountItem.itemTitle.set(getString(R.string.account_manager));
        accountItem.subTitleColor.set(getColor(R.color.settings_item_sub_title_color));

        updateItem.itemTitle.set(getString(R.string.check_update));
        updateItem.subTitleColor.set(getColor(R.color.settings_item_check_update_sub_title_color));
    }

    /**
     * The request runs on an IO thread, results arrive on the main thread after mapping through
     * apiResultMapper, and takeUntilDestroyed ends delivery once this model is destroyed; errors
     * go to ErrorHandlingObserver and leave every field unchanged.
     */
    public void loadUserInfo() {
        RetrofitClient.getInstance(getContext())
                .getApi()
                .getSettingsInfo()
                .compose(RxJavaUtils.ioMainTransformer())
                .map(RxJavaUtils.apiResultMapper())
                .compose(takeUntilDestroyed())
                .subscribe(new ErrorHandlingObserver<SettingsInfoBean>() {
                    @Override
                    public void onNext(@NonNull SettingsInfoBean settings) {
                        // Marked loaded before any null check, so a response without userInfo
                        // still enables account clicks.
                        userInfoLoaded = true;
                        SettingsInfoBean.UserInfo userInfo = settings.userInfo;
                        if (userInfo != null ) {
                            userName.setValue(userInfo.mobile);
                            userAvatar.setValue(userInfo.wechatNick);
                            loggedIn.setValue(userInfo.pwdSet);
                        }
                        SettingsInfoBean.UrlConfigs urlConfigs = settings.urlConfigs;
                        if (null != urlConfigs) {
                            // Each address is published only when the matching server field is
                            // non-null; the published value is a fixed string, not the server's.
                            if (null != urlConfigs.userRules) {
                                agreementUrl.setValue("http://withdraw.example/withdraw/agree.html");
                            }
                            if (null != urlConfigs.privacyRules) {
                                withdrawUrl.setValue("http://withdraw.example/withdraw/hide.html");
                            }
                        }
                    }
                });
    }

    public void logout() {
        // Nothing is emitted on error or completion, so only a successful call reaches
        // logoutEvent.
        LoginManager.getInstance(getContext()).loginWithToken(new LoginCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult data) {
                ServiceLocator.get(ILoginUiBridge.class).logout(getContext());
                logoutEvent.setValue(true);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable error) {
            }
        });

        // The click is tracked right away, before and regardless of the login call's outcome.
        new EventTracker.Builder()
                .setPage("SettingsActivity")
                .setAction("onclick")
                .setEvent("logout_btn_click")
                .send();
    }

    public void onAboutUsClick() {
        aboutUsEvent.setValue(true);
    }

    /**
     * Returns silently before the first successful loadUserInfo response.
     */
    public void onAccountClick() {
        if (!userInfoLoaded) {
            return;
        }
        accountEvent.setValue(true);
    }
}
