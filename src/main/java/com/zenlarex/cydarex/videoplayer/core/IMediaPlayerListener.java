/*
 * Declares callbacks for playback events: loading, prepare, pause and resume, seeking, first
 * frame, completion, errors, buffering, reporting and destroy.
 * MediaControl.getMediaPlayerListeners exposes the registered listeners.
 * MediaPlayerListenerAdapter and BaseVideoController provide empty implementations to extend.
 */
package com.zenlarex.cydarex.videoplayer.core;

import android.net.Uri;
import android.support.annotation.Keep;

import org.json.JSONObject;

@Keep()
public interface IMediaPlayerListener {

    void onLoadStart(int loadMode);

    void onLoadEnd(int loadResult);

    void startPrepare(Uri videoUri);

    void onPrepared();

    void onInterceptPlay();

    void onMediaOnPause();

    void onMediaOnResume();

    void onCompletion();

    void onReplay(boolean isAutoReplay);

    void onMediaPause();

    void onResumeStart();

    void onSeekStart();

    /**
     * Still part of the interface, so every implementer must provide it. Both implementations here
     * leave it empty.
     */
    @Deprecated
    void onSeekLoadComplete(boolean noMatterPlayState);

    void onFirstFrameStart(long loadMs);

    void onFullScreenChange(boolean isFullScreen);

    void updatePlayDuration(long currPlayDuration, long perPlayDuration);

    void onReportJsonData(JSONObject dataJson);

    void onError(int errorCode, String err);

    void onBufferingUpdate(int percent);

    void onInfo(int type, int code);

    void onBeforeInitPlayer();

    void onPerformDestroy(boolean byConfigChangeMode);

}
