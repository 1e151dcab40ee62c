package com.norvarel.cydarex.videoplayer.core;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Player events for the feed and detail code. It is the player's own listener type, with every
 * event a no-op by default, so implementers override only what they need.
 */
public interface IMediaPlayerListener extends com.zenlarex.cydarex.videoplayer.core.IMediaPlayerListener {

    @Override
    default void onLoadStart(int loadMode) {
    }

    @Override
    default void onLoadEnd(int loadResult) {
    }

    @Override
    default void startPrepare(Uri videoUri) {
    }

    @Override
    default void onPrepared() {
    }

    @Override
    default void onInterceptPlay() {
    }

    @Override
    default void onMediaOnPause() {
    }

    @Override
    default void onMediaOnResume() {
    }

    @Override
    default void onCompletion() {
    }

    @Override
    default void onReplay(boolean isAutoReplay) {
    }

    @Override
    default void onMediaPause() {
    }

    @Override
    default void onResumeStart() {
    }

    @Override
    default void onSeekStart() {
    }

    @Override
    default void onSeekLoadComplete(boolean noMatterPlayState) {
    }

    @Override
    default void onFirstFrameStart(long loadMs) {
    }

    @Override
    default void onFullScreenChange(boolean isFullScreen) {
    }

    @Override
    default void updatePlayDuration(long currPlayDuration, long perPlayDuration) {
    }

    @Override
    default void onReportJsonData(JSONObject dataJson) {
    }

    @Override
    default void onError(int progress, String err) {
    }

    @Override
    default void onBufferingUpdate(int percent) {
    }

    @Override
    default void onInfo(int type, int code) {
    }

    @Override
    default void onBeforeInitPlayer() {
    }

    @Override
    default void onPerformDestroy(boolean byConfigChangeMode) {
    }
}
