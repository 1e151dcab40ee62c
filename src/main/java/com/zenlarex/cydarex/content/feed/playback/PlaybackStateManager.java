/*
 * Keeps a per-item playback record keyed by the item's id, so position and completion count
 * survive a card being rebound. getListener() returns the listener for an item and creates it on
 * first use; the player's callbacks on that listener then update the shared PlaybackState.
 * ItemState events delivered on the main thread through EventBus also write the position and can
 * mark the record started. getState() and getStateFor() only read, and return null for ids never
 * seen.
 */
package com.zenlarex.cydarex.content.feed.playback;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zenlarex.cydarex.content.model2.ItemState;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.videoplayer.core.IMediaPlayerListener;
import com.zenlarex.cydarex.videoplayer.core.MediaPlayerListenerAdapter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频播放状态管理器，按条目 id 保存播放状态。
 */
public class PlaybackStateManager {

  /**
   * Each id maps to one listener that owns its PlaybackState; entries are created on demand and
   * kept for the singleton's lifetime.
   */
  private Map<String, PlaybackStateListener> stateMap = new HashMap<>();
  private String currentFeedId;

  private PlaybackStateManager() {
    // Registration happens once, when SingletonHolder first creates the instance.
    EventBus.getDefault().register(this);
  }

  public static PlaybackStateManager getInstance() {
    return SingletonHolder.instance;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVideoStateInteractionEvent(ItemState event) {
    // extra carries the item id; an empty id is ignored, and an unknown id gets a fresh record.
    if (TextUtils.isEmpty(event.extra)) {
      return;
    }
    PlaybackStateListener listener = getOrCreateState(event.extra);
    // count is taken as the playback position; a visible event marks the record started, and a
    // non-visible one leaves the state unchanged.
    listener.state.position = event.count;
    if (event.visible) {
      listener.state.state = PlaybackState.STATE_STARTED;
    }
  }

  /**
   * 获取条目对应的播放状态监听器对象，没有时创建。
   */
  public IMediaPlayerListener getListener(@Nullable ItemHolder element) {
    if (element == null) {
      return null;
    }
    NewsItemModel feed = element.getItemData();
    if (feed == null) {
      return null;
    }
    // Every call for the same id returns the same listener, so the player updates the one shared
    // record; currentFeedId remembers the last item asked for.
    currentFeedId = feed.getId();
    return getOrCreateState(feed.getId());
  }

  private PlaybackStateListener getOrCreateState(String id) {
    PlaybackStateListener listener = stateMap.get(id);
    if (listener == null) {
      listener = new PlaybackStateListener(new PlaybackState());
      stateMap.put(id, listener);
    }
    return listener;
  }

  @Nullable
  public PlaybackState getState(String id) {
    // Unlike getListener(), this never creates a record.
    PlaybackStateListener e = this.stateMap.get(id);
    return e != null ? e.state : null;
  }

  @Nullable
  public PlaybackState getStateFor(@Nullable ItemHolder element) {
    if (element == null) {
      return null;
    }
    NewsItemModel feed = element.getItemData();
    if (feed == null) {
      return null;
    }
    return getState(feed.getId());
  }

  /**
   * 视频播放状态实体。
   */
  public static class PlaybackState {
    /**
     * The values 1 to 5 are ordered, and the listener's comparisons in onResumeStart and
     * onMediaPause rely on that order.
     */
    public static int STATE_IDLE = 1;
    public static int STATE_PLAYING = STATE_IDLE + 1;
    public static int STATE_PREPARED = STATE_IDLE + 2;
    public static int STATE_STARTED = STATE_IDLE + 3;
    public static int STATE_PAUSED = STATE_IDLE + 4;

    private int state = STATE_IDLE;
    private long position;
    private int completionCount;

    public int getState() {
      return state;
    }

    public long getPosition() {
      return position;
    }

    public void setPosition(long position) {
      this.position = position;
    }
  }

  /**
   * 视频播放状态监听器。
   */
  private static class PlaybackStateListener extends MediaPlayerListenerAdapter {

    private final PlaybackState state;

    private PlaybackStateListener(PlaybackState state) {
      this.state = state;
    }

    @Override
    public void onPrepared() {
      super.onPrepared();
      this.state.state = PlaybackState.STATE_PREPARED;
    }

    @Override
    public void onFirstFrameStart(long loadTimeMills) {
      super.onFirstFrameStart(loadTimeMills);
      this.state.state = PlaybackState.STATE_STARTED;
    }

    @Override
    public void onCompletion() {
      super.onCompletion();
      // Completion moves the state to STATE_PLAYING (2), counts one more completion and rewinds
      // the stored position to 0.
      this.state.state = PlaybackState.STATE_PLAYING;
      this.state.completionCount++;
      this.state.position = 0;
    }

    @Override
    public void onPerformDestroy(boolean isPreDestroy) {
      super.onPerformDestroy(isPreDestroy);
      this.state.state = PlaybackState.STATE_IDLE;
    }

    @Override
    public void updatePlayDuration(long currentPlayTime, long duration) {
      // There is no super call here; each progress update only stores the position.
      this.state.setPosition(currentPlayTime);
    }

    @Override
    public void onResumeStart() {
      super.onResumeStart();
      // Only STATE_PAUSED (5) is greater than STATE_STARTED (4), so only a paused record returns
      // to started.
      if (state.state > PlaybackState.STATE_STARTED) {
        this.state.state = PlaybackState.STATE_STARTED;
      }
    }

    @Override
    public void onMediaPause() {
      super.onMediaPause();
      // STATE_PREPARED (3), STATE_STARTED (4) and STATE_PAUSED (5) become paused; IDLE (1) and
      // PLAYING (2) are left unchanged.
      if (state.state >= PlaybackState.STATE_PREPARED) {
        this.state.state = PlaybackState.STATE_PAUSED;
      }
    }

  }

  /**
   * The holder class is initialized on the first getInstance() call, which creates the single
   * instance lazily.
   */
  private static class SingletonHolder {
    private static PlaybackStateManager instance = new PlaybackStateManager();
  }
}
