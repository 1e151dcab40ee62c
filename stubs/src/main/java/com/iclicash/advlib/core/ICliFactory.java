// Stand-in for the iclicash CPC ad SDK: entry point that makes ad requests.
package com.iclicash.advlib.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ICliFactory {

    private static ICliFactory instance;

    private final Context context;
    private CpcConfig config;
    private boolean terminated;

    private ICliFactory(Context context, CpcConfig config) {
        this.context = context == null ? null : context.getApplicationContext();
        this.config = config;
    }

    public static synchronized ICliFactory obtainInstance(Context context, CpcConfig config) {
        if (instance == null || instance.terminated) {
            instance = new ICliFactory(context, config);
        } else if (config != null) {
            instance.config = config;
        }
        return instance;
    }

    public AdRequest getADRequest(ICliUtils.AdContentListener listener) {
        return terminated ? null : new AdRequest(listener);
    }

    public IMultiAdRequest createNativeMultiAdRequest() {
        if (terminated) {
            return null;
        }
        return new MultiAdRequest();
    }

    private static class MultiAdRequest implements IMultiAdRequest {
        private boolean cancelled;

        @Override
        public void invokeADV(final AdRequestParam param) {
            if (param == null) {
                return;
            }
            cancelled = false;
            final AdRequestParam.ADLoadListener listener = param.getAdLoadListener();
            final String slot = param.getAdslotID();
            final int count = Math.max(1, param.getAdCount());
            StandinAds.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null || cancelled) {
                        return;
                    }
                    if (slot == null || slot.length() == 0) {
                        listener.onAdFailed("no slot id");
                        return;
                    }
                    List<IMultiAdObject> ads = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        ads.add(new StandinMultiAdObject(param));
                    }
                    for (IMultiAdObject ad : ads) {
                        listener.onADLoaded(ad);
                    }
                }
            });
        }

        @Override
        public void cancelSpashAd() {
            cancelled = true;
        }
    }

    public void terminate() {
        terminated = true;
    }
}
