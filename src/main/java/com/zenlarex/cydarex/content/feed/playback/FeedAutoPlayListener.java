/*
 * Ties a feed item's visibility and lifecycle events to the shared PlayerManager player. attach()
 * registers one instance on the item as both lifecycle observer and visibility observer, and
 * returns it as a player listener whose media callbacks do nothing. When the item leaves view, the
 * player is stopped, or in full screen it is paused while autoPlayEnabled records whether it was
 * playing, so that a later return to view can restart it once. Stopping on invisibility or
 * fallback, and also destroy, removes both registrations and clears the item reference.
 */
package com.zenlarex.cydarex.content.feed.playback;

import android.net.Uri;

import com.zenlarex.cydarex.content.feed.template.FeedTemplateManager;
import com.zenlarex.cydarex.content.feed.card.FeedNavigator;
import com.zenlarex.cydarex.content.feed.player.PlayerManager;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemReference;
import com.zenlarex.cydarex.content.feed.lifecycle.VisibilityCallback;
import com.zenlarex.cydarex.content.feed.lifecycle.VisibilityChangeListener;
import com.zenlarex.cydarex.videoplayer.core.IMediaPlayerListener;

import org.json.JSONObject;

/**
 * 根据列表项的可见性变化，暂停、恢复或停止播放器，
 * 并在播放器销毁时解除对列表项的监听。
 */
public class FeedAutoPlayListener extends ItemReference
    implements VisibilityChangeListener, VisibilityCallback, IMediaPlayerListener {

  /**
   * Set by onShow and cleared by onHide; while it is set, a user hint that turns invisible is
   * ignored.
   */
  private boolean userPaused;
  /**
   * Records whether the player was playing when it was paused for being hidden; the first later
   * visible event that restarts playback consumes it by resetting it to false.
   */
  private boolean autoPlayEnabled;

  private FeedAutoPlayListener(ItemHolder item) {
    super(item);
  }

  /**
   * The caller still has to add the returned listener to the player; detachListeners() undoes both
   * item registrations.
   */
  public static IMediaPlayerListener attach(ItemHolder item) {
    FeedAutoPlayListener l = new FeedAutoPlayListener(item);
    item.addLifecycleObserver(l);
    item.addObserver(l);
    return l;
  }

  @Override
  public void onVisibilityChanged(boolean visible) {
    // Only a loss of visibility outside landscape tears down; in landscape the player keeps
    // running.
    if (visible || FeedNavigator.isLandscape(getItem())) {
      return;
    }
    PlayerManager.getInstance().stop();
    detachListeners();
    clear();
  }

  @Override
  public void onShow() {
    updatePlayback(false);
    userPaused = true;
  }

  @Override
  public void onHide() {
    updatePlayback(true);
    userPaused = false;
  }

  @Override
  public void onFallback() {
    // Fallback tears down the same way as the item leaving view in portrait.
    PlayerManager.getInstance().stop();
    detachListeners();
    clear();
  }

  @Override
  public void onVisibilityChanged(boolean visible, boolean focusVisibilityChange) {
    updatePlayback(visible);
  }

  @Override
  public void onUserHintChanged(boolean visible) {
    // When the template feature is enabled, user hints never affect playback.
    boolean recommendList = FeedTemplateManager.getInstance().isFeatureEnabled();
    if (recommendList) {
      return;
    }
    if (userPaused && !visible) {
      return;
    }
    if (!visible) {
      PlayerManager manager = PlayerManager.getInstance();
      // For example, a playing video hidden by a hint sets the flag to true, and the next visible
      // hint calls start() and resets the flag.
      autoPlayEnabled = manager.isPlaying();
      manager.resume();
    } else {
      if (autoPlayEnabled) {
        autoPlayEnabled = false;
        PlayerManager.getInstance().start();
      }
    }
  }

  private void updatePlayback(boolean visible) {
    if (!visible) {
      PlayerManager manager = PlayerManager.getInstance();
      if (manager.isFullScreen()) {
        autoPlayEnabled = manager.isPlaying();
        manager.resume();
      } else {
        // Outside full screen the player is stopped without recording its state, so a return to
        // view does not restart it.
        manager.stop();
      }
    } else {
      if (autoPlayEnabled) {
        autoPlayEnabled = false;
        PlayerManager.getInstance().start();
      }
    }
  }

  @Override
  public void onPerformDestroy(boolean isPreDestroy) {
    // Destroy only unregisters and clears; unlike the invisibility path, it does not stop the
    // player.
    detachListeners();
    clear();
  }

  private void detachListeners() {
    ItemHolder e = getItem();
    if (e != null) {
      e.removeObserver(this);
      e.removeLifecycleObserver(this);
    }
  }

  /**
   * The media callbacks below are empty; this class only reacts to item visibility and lifecycle.
   */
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
  public void onInterceptPlay() {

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

  }

  @Override
  public void onFirstFrameStart(long elpasedTime) {

  }

  @Override
  public void onFullScreenChange(boolean fullScreen) {

  }
}
