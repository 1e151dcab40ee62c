/*
 * Singleton holder that offers track and release entry points for recommended video reading. Both
 * methods have empty bodies, so calling them has no effect.
 */
package com.norvarel.cydarex.content.feed.recommend.view;

public class RecommendVideoTracker {
    private RecommendVideoTracker() {
    }

    public static RecommendVideoTracker getInstance() {
        return RecommendVideoTrackerHolder.instance;
    }

    public void track(String itemId, int readMills, String authorId, int channelId, boolean isImmersive) {
    }

    public void release() {

    }

    private static final class RecommendVideoTrackerHolder {
        private static final RecommendVideoTracker instance = new RecommendVideoTracker();
    }
}
