package com.zenlarex.cydarex.content.feed.video.player;

import android.content.Context;

import com.zenlarex.cydarex.content.feed.player.MuteManager;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;

/**
 * Feed player rules tied to what the user does.
 */
public class VideoPlayHelper {

    /**
     * A play or full-screen the user asked for turns the feed's sound on.
     */
    public static void onUserAction(Context context) {
        if (!ContentSwitch.getInstance().isDefaultEnabled()) {
            return;
        }
        MuteManager.getInstance().setMuted(context, false);
    }
}
