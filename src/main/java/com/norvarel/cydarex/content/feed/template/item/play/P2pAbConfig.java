/*
 * Lazily reads and caches two video A/B flags, P2P and preload, from preferences and the content
 * switch, held in a holder-class singleton.
 */
package com.norvarel.cydarex.content.feed.template.item.play;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.supportap.ContentSwitch;

public class P2pAbConfig {

    private Boolean p2pEnabled;
    private Boolean playExpEnabled;

    private P2pAbConfig() {
    }

    private static class P2pConfigHolder {

        private static P2pAbConfig instance = new P2pAbConfig();
    }

    public static P2pAbConfig getInstance() {
        return P2pConfigHolder.instance;
    }

    public boolean isP2pEnabled() {
        if (p2pEnabled == null) {
            loadConfig();
        }
        return p2pEnabled == Boolean.TRUE;
    }

    public boolean isPreloadEnabled() {
        if (playExpEnabled == null) {
            loadConfig();
        }
        return playExpEnabled == Boolean.TRUE;
    }

    /**
     * Both flags are loaded together, so the first call to either getter fills both, and later
     * preference changes are not picked up. Example: revise-list key 1, play-exp key 1 and the
     * feed switch off give preload on and P2P off.
     */
    private void loadConfig() {
        boolean istrue = (int) PreferenceUtil.getValue(FeedAppUtils.getAppContext(), "key_video_p2p_revise_list_ab", 0) == 1;
        playExpEnabled = (int) PreferenceUtil.getValue(FeedAppUtils.getAppContext(), "ab_video_play_exp", 0) == 1;
        boolean feedP2p = ContentSwitch.getInstance().isVideoFeedP2pEnabled();
        p2pEnabled = istrue && (playExpEnabled != Boolean.TRUE || feedP2p);
    }

}
