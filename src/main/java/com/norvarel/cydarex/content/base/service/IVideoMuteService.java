package com.norvarel.cydarex.content.base.service;

import android.support.annotation.Keep;

/**
 * Global video mute: players register a listener and are told each mute change.
 */
@Keep
public interface IVideoMuteService {

    void registerObserver(VideoMuteListener listener);

    boolean isRegistered(VideoMuteListener listener);

    void unregisterObserver(VideoMuteListener listener);

    void setMute(boolean isMute);

    /**
     * A registered player; setMute carries each change.
     */
    @Keep
    interface VideoMuteListener {
        void setMute(boolean isMute);
    }

    /**
     * A screen that follows the mute state; it registers like a player.
     */
    @Keep
    interface MuteListener extends VideoMuteListener {
    }
}
