/*
 * Defines the command and query surface for one player. PlayerProxy implements it by forwarding to
 * a QkVideoView, and BaseVideoController keeps one in its mediaControl field. Besides playback it
 * exposes definition data, the listener list, an interceptor slot and full-screen switching.
 */
package com.zenlarex.cydarex.videoplayer.core;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.List;

public interface MediaControl {

    void start();

    void seekTo(long second);

    void setPlayUrl(String url);

    void pause();

    boolean isPlaying();

    boolean isPrepared();

    boolean isBuffering();

    void stop();

    void reset();

    long getDuration();

    int getContentPosition();

    long getCurrentPosition();

    int getBufferPercentage();

    long getWatchTime();

    void setMute(boolean mute);

    List<IMediaPlayerListener> getMediaPlayerListeners();

    void setMediaIntercept(MediaInterceptor control);

    void enterFullScreen();

    void exitFullScreen();

    LinkedHashMap<String, String> getDefinitionData();

    Uri getPlayUri();
}
