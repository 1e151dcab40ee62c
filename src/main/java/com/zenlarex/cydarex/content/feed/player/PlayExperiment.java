/*
 * Lazily cached A/B switch for video playback. It is read once from the stored "ab_video_play_exp"
 * parameter, where 1 means enabled. The list player uses isExperimentEnabled for its optimization
 * flag and isExperimentOn for autoplay.
 */
package com.zenlarex.cydarex.content.feed.player;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.zenlarex.cydarex.content.app.ContextUtils;

public class PlayExperiment {
    /**
     * Null until the first read. After that it holds the cached value for the life of the process,
     * so later preference changes are not picked up.
     */
    private Boolean playExperiment;

    private static class Holder {
        private static PlayExperiment INSTANCE = new PlayExperiment();
    }

    private PlayExperiment() {
    }

    public static PlayExperiment getInstance() {
        return Holder.INSTANCE;
    }

    // 固定为 false，不读取实验配置
    public boolean isExperimentOn() {
        Boolean experiment = false;
        if (experiment == null) {
            loadExperiment();
        }
        return experiment == Boolean.TRUE;
    }

    public boolean isExperimentEnabled() {
        if (playExperiment == null) {
            loadExperiment();
        }
        return playExperiment == Boolean.TRUE;
    }

    private void loadExperiment() {
        // 0 is passed as the default, and any value other than 1 yields false.
        playExperiment = (int) PreferenceUtil.getParam(ContextUtils.getAppContext(), "ab_video_play_exp",
                0) == 1;
    }
}
