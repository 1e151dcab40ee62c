package com.zenlarex.cydarex.elder.ad;

import android.content.Context;

import com.iclicash.advlib.core.ICliFactory;
import com.norvarel.cydarex.ad.cpc.CpcAdManager;

/**
 * Access to the CPC ad SDK for the elder screens (splash, user center).
 */
public class AdManager {

    private static volatile AdManager instance;

    private AdManager() {
    }

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * The factory shared with the content ads; null when the SDK could not be set up.
     */
    public ICliFactory getAdSdk() {
        return CpcAdManager.getInstance().getFactory();
    }

    public ICliFactory getAdClient() {
        return getAdSdk();
    }
}
