/*
 * Reacts to player events for a feed item, and acts only when the held item is also a PlayerHost,
 * as resolved by getPlayerHost(). Before a new prepare it pauses and unmutes the host. When the
 * first frame shows it marks the host played and mutes it, and on error it mutes it. On completion
 * it attaches the end share panel, on destroy it resets the host, and when full screen ends it
 * restores the light status bar.
 */
package com.zenlarex.cydarex.content.feed.playback;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.norvarel.cydarex.utils.statusbar.StatusBarUtils;
import com.zenlarex.cydarex.content.feed.card.EndSharePanelManager;
import com.zenlarex.cydarex.content.feed.player.PlayerHost;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemReference;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.videoplayer.core.IMediaPlayerListener;

import org.json.JSONObject;

public class FeedPlayerListener extends ItemReference implements IMediaPlayerListener {

  public FeedPlayerListener(ItemHolder e) {
    super(e);
  }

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
  public void startPrepare(Uri videoUrlUri) {
    PlayerHost e = getPlayerHost();
    if (e != null) {
      e.pausePlayback();
      e.setMuted(false);
    }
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
    PlayerHost e = getPlayerHost();
    // The panel is attached only when the host's player is no longer active. The item the page
    // provider returns for select(holder, 1) decides the rest: a null item or any type other than
    // recommend_videos attaches the panel, while recommend_videos suppresses it.
    if (e != null && !e.isPlayerActive()) {
      // holder is non-null here because it is the same object that passed the PlayerHost check.
      ItemHolder holder = getItem();
      NewsItemModel item = (NewsItemModel) holder.getPageProvider().select(holder, 1);
      boolean animated = item == null || !"recommend_videos".equals(item.getType());
      if (animated) {
        EndSharePanelManager.attach(getItem());
      }
    }
  }

  @Override
  public void onPerformDestroy(boolean isPreDestroy) {
    PlayerHost e = getPlayerHost();
    if (e != null) {
      // Both the host reset and the panel cleanup are skipped when the item is not a PlayerHost.
      e.reset();
      EndSharePanelManager.onHostDestroy(getItem());
    }
  }

  @Nullable
  private PlayerHost getPlayerHost() {
    ItemHolder e = getItem();
    // Returns null for a missing item or one that does not implement PlayerHost; each acting
    // callback checks this before doing anything.
    return e instanceof PlayerHost ? (PlayerHost) e : null;
  }

  @Override
  public void onInterceptPlay() {
    PlayerHost e = getPlayerHost();
    if (e != null) {
      // An intercepted play is marked as played, just like a shown first frame.
      e.markPlayed();
    }
  }

  @Override
  public void onBeforeInitPlayer() {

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
    PlayerHost e = getPlayerHost();
    if (e != null) {
      e.setMuted(true);
    }
  }

  @Override
  public void onFirstFrameStart(long elpasedTime) {
    PlayerHost e = getPlayerHost();
    if (e != null) {
      e.markPlayed();
      e.setMuted(true);
    }
  }

  @Override
  public void onFullScreenChange(boolean fullScreen) {
    // Only leaving full screen is handled: the status bar is set back to light, which is skipped
    // when the item or its activity is gone or finishing.
    if (!fullScreen) {
      ItemHolder e = getItem();
      if (e == null) {
        return;
      }
      Activity a = e.getActivity();
      if (a == null || a.isFinishing()) {
        return;
      }
      StatusBarUtils.setLightStatusBar(a, true);
    }
  }
}
