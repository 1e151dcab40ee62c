/*
 * Hands out one shared InciteVideoImp, built lazily when getInciteVideo first loads the holder
 * class.
 */
package com.zenlarex.cydarex.taskcenter.ad;

import com.norvarel.cydarex.ad.incite.InciteVideoImp;

public class InciteVideoProvider {

    private static class InciteVideoHolder {
        private static InciteVideoImp instance = new InciteVideoImp();
    }

    public static InciteVideoImp getInciteVideo() {
        return InciteVideoHolder.instance;
    }
}
