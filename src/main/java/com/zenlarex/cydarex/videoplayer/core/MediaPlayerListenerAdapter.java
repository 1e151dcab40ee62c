/*
 * Implements every IMediaPlayerListener method as a no-op. A listener can extend it and override
 * only the callbacks it needs instead of implementing the whole interface. Unlike
 * BaseVideoController, it is not a view and holds no state, so it suits listeners with no UI.
 */
package com.zenlarex.cydarex.videoplayer.core;

import android.net.Uri;

import org.json.JSONObject;

public class MediaPlayerListenerAdapter implements IMediaPlayerListener {

    @Override
    public void onLoadStart(int loadMode) {

    }

    @Override
    public void onLoadEnd(int loadResult) {

    }

    @Override
    public void startPrepare(Uri videoUri) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onInterceptPlay() {

    }

    @Override
    public void onMediaOnPause() {

    }

    @Override
    public void onMediaOnResume() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onReplay(boolean isAutoReplay) {

    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onResumeStart() {

    }

    @Override
    public void onSeekStart() {

    }

    /**
     * Implements the deprecated callback so subclasses never have to. Override it only where a
     * caller still fires it.
     */
    @Override
    public void onSeekLoadComplete(boolean noMatterPlayState) {

    }

    @Override
    public void onFirstFrameStart(long loadMs) {

    }

    @Override
    public void onFullScreenChange(boolean isFullScreen) {

    }

    @Override
    public void updatePlayDuration(long currPlayDuration, long perPlayDuration) {

    }

    @Override
    public void onReportJsonData(JSONObject dataJson) {

    }

    /**
     * Errors are ignored by default; override this to react to errorCode and err.
     */
    @Override
    public void onError(int errorCode, String err) {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onInfo(int type, int code) {

    }

    @Override
    public void onBeforeInitPlayer() {

    }

    @Override
    public void onPerformDestroy(boolean byConfigChangeMode) {

    }

}
