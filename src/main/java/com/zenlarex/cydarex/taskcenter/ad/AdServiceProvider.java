/*
 * Lazily creates one shared AdServiceImp on the first getAdService call, using the class-holder
 * idiom so class loading handles initialization.
 */
package com.zenlarex.cydarex.taskcenter.ad;

import com.norvarel.cydarex.ad.adservice.AdServiceImp;

public class AdServiceProvider {

    private static class AdServiceHolder {
        private static AdServiceImp instance = new AdServiceImp();
    }

    public static AdServiceImp getAdService() {
        return AdServiceHolder.instance;
    }
}
