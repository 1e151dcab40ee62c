/*
 * Feeds the user-center screen through LiveData and loads a native ad for it. loadUserCenter
 * fetches the user-center info through the Retrofit API and fills the LiveData fields. Any
 * non-empty banner slot id goes into adSlotIdLive, which the constructor observes forever, so each
 * one starts loadAd, and the loaded ad lands in adObjectLive. The global config is read at
 * construction and on each listener callback. Its feedback URL, like the amount URL, stays in a
 * private field until publishAppConfig or publishAmountUrl emits it. onCleared unregisters the
 * listener and cancels through the last ad request.
 */
package com.zenlarex.cydarex.elder.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.core.IMultiAdRequest;
import com.zenlarex.cydarex.elder.ad.AdManager;
import com.zenlarex.cydarex.elder.api.bean.GlobalConfig;
import com.zenlarex.cydarex.elder.api.bean.UserCenterInfoBean;
import com.zenlarex.cydarex.elder.base.error.ErrorHandlingObserver;
import com.zenlarex.cydarex.elder.base.viewmodel.BaseViewModel;
import com.zenlarex.cydarex.elder.core.GlobalConfigManager;
import com.zenlarex.cydarex.elder.core.RetrofitClient;
import com.zenlarex.cydarex.elder.utils.RxJavaUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserCenterViewModel 业务层，用于对接口
 *
 * @see BaseViewModel 继承BaseViewModel 基础ViewModel
 */
public class UserCenterViewModel extends BaseViewModel {

    public final MutableLiveData<String> memberNameLive = new MutableLiveData<>();
    public final MutableLiveData<String> memberSubtitleLive = new MutableLiveData<>();
    /** 金额 LiveData */
    public final MutableLiveData<String> amountLive = new MutableLiveData<>();
    /** 金额标题 LiveData */
    public final MutableLiveData<String> amountTitleLive = new MutableLiveData<>();
    /** 金额提示 LiveData */
    public final MutableLiveData<String> amountTipsLive = new MutableLiveData<>();
    /** 金额链接 LiveData */
    public final MutableLiveData<String> amountUrlLive = new MutableLiveData<>();
    /** 历史金额 LiveData */
    public final MutableLiveData<String> historyAmountLive = new MutableLiveData<>();
    /** 历史金额标题 LiveData */
    public final MutableLiveData<String> historyAmountTitleLive = new MutableLiveData<>();
    /** 历史金额提示 LiveData */
    public final MutableLiveData<String> historyAmountTipsLive = new MutableLiveData<>();
    /** 历史金额链接 LiveData */
    public final MutableLiveData<String> historyAmountUrlLive = new MutableLiveData<>();
    /** 应用配置 LiveData */
    public final MutableLiveData<String> appConfigLive = new MutableLiveData<>();
    /** 显示标志 LiveData */
    public final MutableLiveData<Boolean> showFlagLive = new MutableLiveData<>();
    /** 广告对象 LiveData */
    public final MutableLiveData<IMultiAdObject> adObjectLive = new MutableLiveData<>();
    /** 广告槽位ID LiveData */
    public final MutableLiveData<String> adSlotIdLive = new MutableLiveData<>();

    /**
     * Filled by each successful load but not emitted then; amountUrlLive gets it only when
     * publishAmountUrl is called, and stays null before the first load.
     */
    private String amountUrl;
    /**
     * Holds appConfigs.feedbackUrl from the latest applied config; appConfigLive sees it only when
     * publishAppConfig runs.
     */
    private String appConfigText;
    /**
     * Public string copies of the last loaded amount and history amount, null until the first
     * successful load.
     */
    public String amount;
    public String historyAmount;

    /**
     * Replaced on every loadAd call, so onCleared only reaches the most recent request.
     */
    private IMultiAdRequest adRequest;

    /**
     * Kept in a field so the exact same instance can be passed to removeConfigListener in
     * onCleared.
     */
    private final GlobalConfigManager.ConfigListener configListener = new GlobalConfigManager.ConfigListener() {
        @Override
        public void onConfigLoaded(@NonNull GlobalConfig config) {
            applyGlobalConfig(config);
        }
    };

    public UserCenterViewModel(@NonNull Application application) {
        super(application);
        // 加载全局配置
        GlobalConfig config = GlobalConfigManager.getInstance(application).getConfig();
        // The manager may not have a config yet; in that case the listener registered next applies
        // it when it arrives.
        if (config != null) {
            applyGlobalConfig(config);
        }
        GlobalConfigManager.getInstance(application).addConfigListener(configListener);
        // 设置广告槽位ID LiveData 监听回调
        adSlotIdLive.observeForever(slotId -> loadAd(slotId));
    }

    /**
     * 获取广告对象
     * @param slotId 广告槽位ID
     */
    private void loadAd(String slotId) {
        // A new request object is created for every slot id, overwriting the previous one.
        adRequest = AdManager.getInstance(getAppContext()).getAdClient().createNativeMultiAdRequest();
        JSONObject customParams = new JSONObject();
        try {
            // JSONObject.put declares JSONException, but an int value under a non-null key does
            // not raise it.
            customParams.put("imgRadius", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        // The SDK receives these custom parameters as a JSON string in the extra bundle under this
        // key.
        bundle.putString("host_custom_params", customParams.toString());
        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(slotId)
                .adType(1)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iMultiAdObject) {
                        // LiveData.setValue must run on the main thread, so this depends on the
                        // SDK calling onADLoaded there.
                        adObjectLive.setValue(iMultiAdObject);
                    }

                    @Override
                    public void onAdFailed(String s) {

                    }
                })
                .extraBundle(bundle)
                .build();
        // If the ad client hands back no request, nothing is loaded and adObjectLive keeps its old
        // value.
        if (adRequest != null) {
            adRequest.invokeADV(adRequestParam);
        }
    }

    /**
     * 加载用户中心数据
     */
    public void loadUserCenter() {
        // Response data passes through ioMainTransformer and then apiResultMapper.
        // takeUntilDestroyed from BaseViewModel binds the subscription to this ViewModel.
        RetrofitClient.getInstance(getAppContext())
                .getApi()
                .getUserCenterInfo()
                .compose(RxJavaUtils.ioMainTransformer())
                .map(RxJavaUtils.apiResultMapper())
                .compose(takeUntilDestroyed())
                .subscribe(new ErrorHandlingObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Relies on apiResultMapper emitting a UserCenterInfoBean; any other type
                        // fails this cast with ClassCastException.
                        bindUserCenterInfo((UserCenterInfoBean) o);
                    }

                    private void bindUserCenterInfo(@NonNull UserCenterInfoBean info) {
                        UserCenterInfoBean.MemberInfo memberInfo = info.memberInfo;
                        // When memberInfo is missing, both member LiveData fields keep whatever
                        // they held before.
                        if (memberInfo != null) {
                            memberNameLive.setValue(memberInfo.avatar);
                            memberSubtitleLive.setValue(memberInfo.nickname);
                        }
                        amount = String.valueOf(info.amount);
                        amountLive.setValue(String.valueOf(info.amount));
                        amountTitleLive.setValue(info.amountTitle);
                        amountUrl = info.amountUrl;
                        amountTipsLive.setValue(info.amountTips);
                        historyAmount = String.valueOf(info.historyAmount);
                        historyAmountLive.setValue(String.valueOf(info.historyAmount));
                        historyAmountTitleLive.setValue(info.historyAmountTitle);
                        historyAmountUrlLive.setValue(info.historyAmountUrl);
                        historyAmountTipsLive.setValue(info.historyAmountTips);
                        UserCenterInfoBean.AdConfigs adConfigs = info.adConfigs;
                        // setValue notifies the observer even when the id equals the current
                        // value, so every successful load with a slot id issues a fresh ad
                        // request.
                        if (adConfigs != null && !TextUtils.isEmpty(adConfigs.bannerSlotId)) {
                            adSlotIdLive.setValue(adConfigs.bannerSlotId);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Only the base ErrorHandlingObserver handling runs; no LiveData is
                        // cleared on failure.
                        super.onError(e);
                    }
                });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Unregisters the same listener instance added in the constructor, so the config manager
        // stops calling back into this cleared ViewModel.
        GlobalConfigManager.getInstance(getAppContext()).removeConfigListener(configListener);
        if (adRequest != null) {
            adRequest.cancelSpashAd();
        }
    }

    /**
     * 应用全局配置
     * @param config 全局配置信息
     */
    private void applyGlobalConfig(GlobalConfig config) {
        GlobalConfig.AppConfigs appConfigs = config.appConfigs;
        // A config without appConfigs leaves the previously stored text unchanged.
        if (appConfigs != null) {
            appConfigText = appConfigs.feedbackUrl;
        }
    }

    /**
     * 触发显示标志
     */
    public void triggerShowFlag() {
        // Emits true on every call, even if the value is already true, so observers react each
        // time.
        showFlagLive.setValue(true);
    }

    /**
     * 发布金额链接
     */
    public void publishAmountUrl() {
        // Emits null if no load has succeeded yet.
        amountUrlLive.setValue(amountUrl);
    }

    /**
     * 发布应用配置
     */
    public void publishAppConfig() {
        appConfigLive.setValue(appConfigText);
    }
}
