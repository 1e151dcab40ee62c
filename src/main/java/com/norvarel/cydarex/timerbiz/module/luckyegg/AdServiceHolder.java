/*
 * Supplies one shared AdServiceImp, created lazily the first time getAdService runs.
 */
package com.norvarel.cydarex.timerbiz.module.luckyegg;

import com.norvarel.cydarex.ad.adservice.AdServiceImp;

public class AdServiceHolder {
    public static AdServiceImp getAdService(){
        return AdServiceHolder.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static AdServiceImp INSTANCE = new AdServiceImp();
    }
}
