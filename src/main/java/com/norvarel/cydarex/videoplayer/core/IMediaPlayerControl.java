package com.norvarel.cydarex.videoplayer.core;

import android.net.Uri;

import java.util.LinkedHashMap;

/**
 * What a controller or a report listener may ask of the player it belongs to.
 */
public interface IMediaPlayerControl {

    void start();

    void pause();

    void replay();

    /** Plays the current uri again from the last position, after an error. */
    void retry();

    boolean isPlaying();

    boolean isPlayComplete();

    boolean isFullScreen();

    void toggleFullScreen();

    void seekTo(long position);

    void setMute(boolean mute);

    long getDuration();

    long getCurrentPosition();

    int getBufferPercentage();

    /** Adapter position of the item the player shows, -1 when unknown. */
    int getContentPosition();

    Uri getPlayUri();

    LinkedHashMap<String, String> getDefinitionData();

    void switchDefinition(String definition);
}
