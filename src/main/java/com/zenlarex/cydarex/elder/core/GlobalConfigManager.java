/*
 * Process-wide holder for the cold-start configuration: fetchConfig requests it through
 * RetrofitClient, stores the result and calls every registered ConfigListener. state stops a
 * request from repeating while one is running or after success, but lets a failed or never-started
 * fetch try again. Listeners are called only when a fetch succeeds, so code that registers
 * afterwards should read getConfig, which is null until then.
 */
package com.zenlarex.cydarex.elder.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.zenlarex.cydarex.elder.api.bean.GlobalConfig;
import com.zenlarex.cydarex.elder.base.error.ErrorHandlingObserver;
import com.zenlarex.cydarex.elder.utils.RxJavaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取全局配置
 */
public class GlobalConfigManager {

    @SuppressLint("StaticFieldLeak")
    private static volatile GlobalConfigManager instance;

    private final Context appContext;

    private int state = 0; // 0 未获取, 1已获取, 2请求失败, 3正在获取

    private final List<ConfigListener> configListeners = new ArrayList<>();

    public interface ConfigListener {
        void onConfigLoaded(@NonNull GlobalConfig globalConfig);
    }

    private volatile GlobalConfig config;

    private GlobalConfigManager(Context context) {
        this.appContext = context;
    }

    /**
     * Double-checked lazy singleton; only the first caller's context is used, converted to its
     * application context.
     */
    public static GlobalConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalConfigManager.class) {
                if (instance == null) {
                    instance = new GlobalConfigManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void fetchConfig() {
        // Example: after a failure state is 2, so the next call starts a new request; while state
        // is 3 or 1, calls return at once.
        if (state == 3 || state == 1) {
            return;
        }
        state = 3;
        RetrofitClient.getInstance(appContext).getApi().getColdStartConfig()
                .compose(RxJavaUtils.ioMainTransformer())
                .map((RxJavaUtils.<GlobalConfig>apiResultMapper()))
                .subscribe(new ErrorHandlingObserver<GlobalConfig>() {
                    @Override
                    public void onNext(@NonNull GlobalConfig globalConfig) {
                        applyConfig(globalConfig);
                    }

                    private void applyConfig(@NonNull GlobalConfig globalConfig) {
                        config = globalConfig;
                        state = 1;
                        synchronized (GlobalConfigManager.this) {
                            // Iterates backward, so a listener that removes itself inside
                            // onConfigLoaded does not cause another listener to be skipped.
                            for (int i = configListeners.size() - 1; i >= 0; i--) {
                                configListeners.get(i).onConfigLoaded(config);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // super runs the toast or logout handling first; state 2 then allows a
                        // later fetchConfig to retry.
                        super.onError(e);
                        state = 2;
                    }
                });
    }

    /**
     * maybe null
     */
    public GlobalConfig getConfig() {
        return config;
    }

    public synchronized void addConfigListener(ConfigListener listener) {
        if (configListeners.contains(listener)) {
            return;
        }
        configListeners.add(listener);
    }

    public synchronized void removeConfigListener(ConfigListener listener) {
        configListeners.remove(listener);
    }
}
