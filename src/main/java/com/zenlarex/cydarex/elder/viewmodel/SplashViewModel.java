/*
 * Runs the splash screen: it reads the ad slot id from the global config, requests a full-screen
 * ad for it, shows a countdown once the ad loads and finally emits finishEvent, which the view
 * observes to leave. loadSplashAd starts a 2 s check that finishes if no slot id has arrived and
 * an 8 s ceiling; the first finishEvent value cancels both. First launch, an empty slot id, a
 * failed load, the skip button and the countdown's end also finish the screen.
 */
package com.zenlarex.cydarex.elder.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.core.IMultiAdRequest;
import com.zenlarex.cydarex.elder.ad.AdManager;
import com.zenlarex.cydarex.elder.api.bean.GlobalConfig;
import com.zenlarex.cydarex.elder.base.viewmodel.BaseViewModel;
import com.zenlarex.cydarex.elder.core.AppFirstOpen;
import com.zenlarex.cydarex.elder.core.GlobalConfigManager;

public class SplashViewModel extends BaseViewModel {

    public final MutableLiveData<String> adSlotId = new MutableLiveData<>();
    /**
     * Bound to the constructing thread's looper, so every runnable here runs on that thread, which
     * must be the main thread for setValue to work.
     */
    private final Handler handler = new Handler();
    private IMultiAdRequest adRequest;

    public final MutableLiveData<Boolean> finishEvent = new MutableLiveData<>();
    public final MutableLiveData<IMultiAdObject> adObject = new MutableLiveData<>();
    public final MutableLiveData<String> skipText = new MutableLiveData<>();

    private final int countdownTotal = 3;
    /**
     * Set to countdownTotal when an ad loads and lowered by one per tick.
     */
    private int countdownRemaining = 0;

    private final GlobalConfigManager.ConfigListener configListener = new GlobalConfigManager.ConfigListener() {
        @Override
        public void onConfigLoaded(@NonNull GlobalConfig config) {
            applyConfig(config);
        }
    };

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Finishes only when no slot id has been received within 2 s; with a slot id it leaves
            // the wait to the ad request and maxWaitRunnable.
            final String slotId = adSlotId.getValue();
            if (TextUtils.isEmpty(slotId)) {
                finishEvent.setValue(true);
            }
        }
    };

    private final Runnable maxWaitRunnable = new Runnable() {
        @Override
        public void run() {
            finishEvent.setValue(true);
        }
    };

    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops ticking once the screen has finished, since the finish observer does not
            // remove this runnable.
            if (finishEvent.getValue() != null && finishEvent.getValue()) {
                return;
            }
            // With countdownTotal 3 the label shows 3, 2, 1 and 0 one second apart, and the fifth
            // tick, about 4 s after the ad loads, finishes the screen.
            if (countdownRemaining < 0) {
                finishEvent.setValue(true);
            } else {
                skipText.setValue("跳过｜" + countdownRemaining);
                countdownRemaining -= 1;
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    public SplashViewModel(@NonNull Application application) {
        super(application);

        GlobalConfig globalConfig = GlobalConfigManager.getInstance(application).getConfig();
        if (globalConfig != null) {
            applyConfig(globalConfig);
        }
        GlobalConfigManager.getInstance(application).addConfigListener(configListener);
        // Any value, even false, cancels both timers.
        finishEvent.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isFinish) {
                handler.removeCallbacks(maxWaitRunnable);
                handler.removeCallbacks(timeoutRunnable);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(maxWaitRunnable);
        GlobalConfigManager.getInstance(getContext()).removeConfigListener(configListener);
        if (adRequest != null) {
            adRequest.cancelSpashAd();
        }
    }

    /**
     * A config without openScreen publishes null, which the observer in loadSplashAd treats as no
     * ad and finishes.
     */
    private void applyConfig(GlobalConfig config) {
        GlobalConfig.OpenScreen openScreen = config.openScreen;
        if (openScreen != null) {
            adSlotId.setValue(openScreen.slotId);
        } else {
            adSlotId.setValue(null);
        }
    }

    public void loadSplashAd() {
        // On first open no timers or observers are set up, so the splash ends immediately.
        if (AppFirstOpen.isFirstOpen()) {
            finishEvent.setValue(true);
            return;
        }
        handler.postDelayed(timeoutRunnable, 2000);
        handler.postDelayed(maxWaitRunnable, 8000);
        // observeForever delivers the current value at once if adSlotId was already set; otherwise
        // the request waits for a config load. Each later value starts a new request and replaces
        // adRequest.
        adSlotId.observeForever(new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String slotId) {
                if (TextUtils.isEmpty(slotId)) {
                    finishEvent.setValue(true);
                    return;
                }
                adRequest = AdManager.getInstance(getContext()).getAdSdk().createNativeMultiAdRequest();
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                AdRequestParam param = new AdRequestParam.Builder()
                        .adslotID(slotId)
                        .adType(6)
                        .bannerSize(dm.widthPixels, dm.heightPixels)
                        .adLoadListener(new AdRequestParam.ADLoadListener() {
                            @Override
                            public void onADLoaded(IMultiAdObject adObj) {
                                adObject.setValue(adObj);
                                // Resetting the counter and removing any queued tick before
                                // posting keeps a second load from running two countdowns at once.
                                countdownRemaining = countdownTotal;
                                handler.removeCallbacks(countdownRunnable);
                                handler.post(countdownRunnable);
                            }

                            @Override
                            public void onAdFailed(String err) {
                                finishEvent.setValue(true);
                            }
                        })
                        .extraBundle(null)
                        .build();
                // If the SDK returns no request object, the splash ends now instead of waiting for
                // maxWaitRunnable.
                if (adRequest != null) {
                    adRequest.invokeADV(param);
                } else {
                    finishEvent.setValue(true);
                }
            }
        });
    }

    public void onSkipClick() {
        finishEvent.setValue(true);
    }
}
