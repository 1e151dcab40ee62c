/*
 * Player listener whose one action is a call to loadPlayerAllSo() on the IPlayerSoService obtained
 * from ServiceLocator, made just before a player is initialized. Every other callback is empty, so
 * adding it next to other listeners changes nothing else about playback.
 */
package com.zenlarex.cydarex.content.feed.playback;

import android.net.Uri;

import com.norvarel.framework.core.service.ServiceLocator;
import com.zenlarex.cydarex.content.service.IPlayerSoService;
import com.zenlarex.cydarex.videoplayer.core.IMediaPlayerListener;

import org.json.JSONObject;

/**
 * It holds no state and no item reference, so one instance can serve any player.
 */
public class PlayerSoPreloadListener implements IMediaPlayerListener {
    @Override
    public void onPrepared() {

    }

    @Override
    public void updatePlayDuration(long currentPlayTime, long duration) {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onInfo(int what, int extra) {

    }

    @Override
    public void startPrepare(Uri uri) {

    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onResumeStart() {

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
    public void onPerformDestroy(boolean isPreDestroy) {

    }

    @Override
    public void onInterceptPlay() {

    }

    @Override
    public void onBeforeInitPlayer() {
        // This runs for each player initialization, so the load request repeats once for every
        // player set up with this listener.
        ServiceLocator.get(IPlayerSoService.class).loadPlayerAllSo();
    }

    @Override
    public void onLoadStart(int cachedMills) {

    }

    @Override
    public void onLoadEnd(int cachedMills) {

    }

    @Override
    public void onSeekStart() {

    }

    @Override
    public void onSeekLoadComplete(boolean success) {

    }

    @Override
    public void onReportJsonData(JSONObject data) {

    }

    @Override
    public void onReplay(boolean manually) {

    }

    @Override
    public void onError(int what, String msg) {

    }

    @Override
    public void onFirstFrameStart(long elpasedTime) {

    }

    @Override
    public void onFullScreenChange(boolean fullScreen) {

    }
}
