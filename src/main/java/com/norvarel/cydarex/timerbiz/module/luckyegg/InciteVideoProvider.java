/*
 * Keeps one InciteVideoImp, created on the first getInstance call through a nested holder class
 * and shared afterwards.
 */
package com.norvarel.cydarex.timerbiz.module.luckyegg;

import com.norvarel.cydarex.ad.incite.InciteVideoImp;

public class InciteVideoProvider {

    private static class InstanceHolder {
        private static InciteVideoImp instance = new InciteVideoImp();
    }

    public static InciteVideoImp getInstance() {
        return InstanceHolder.instance;
    }
}
