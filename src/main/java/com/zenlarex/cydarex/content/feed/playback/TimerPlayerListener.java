/*
 * Drives a timer overlay from player events for a feed item. create() finds or adds one TimerView
 * in the fragment's root view or the activity's content view, builds a TimerPlayerListener for the
 * item and makes it the view's owner. It then returns the inner playerListener, which forwards
 * player callbacks to the view. Because the view is shared and each create() replaces its owner,
 * earlier listeners see themselves as detached and ignore later events. The view obtains a
 * TimerProxy lazily: the first frame prepares, shows and resumes it, buffering and pauses pause
 * it, and losing visibility outside full screen destroys it.
 */
package com.zenlarex.cydarex.content.feed.playback;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.zenlarex.open.common.report.EventTracker;
import com.zenlarex.cydarex.content.feed.player.BasePlayerController;
import com.zenlarex.cydarex.content.feed.player.PlayerControl;
import com.zenlarex.cydarex.content.feed.player.PlayerHost;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemReference;
import com.zenlarex.cydarex.content.feed.lifecycle.NoOpVisibilityCallback;
import com.zenlarex.cydarex.content.feed.lifecycle.VisibilityCallback;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.log.DebugLog;
import com.zenlarex.cydarex.elder.timer.TimerProxy;
import com.zenlarex.cydarex.videoplayer.core.IMediaPlayerListener;
import com.zenlarex.cydarex.videoplayer.core.MediaPlayerListenerAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimerPlayerListener extends ItemReference {

  /**
   * Every callback first checks isDetached(), so only the listener that currently owns the
   * TimerView acts on it.
   */
  private IMediaPlayerListener playerListener = new MediaPlayerListenerAdapter() {
    @Override
    public void onCompletion() {
      if (isDetached()) {
        return;
      }
      // Completion only resets an existing controller; it never creates one.
      timerView.showTimerIfNeeded();
    }

    @Override
    public void onError(int what, String msg) {
      if (isDetached()) {
        return;
      }
      // An error destroys the controller, so the next first frame obtains a new one.
      timerView.hideTimer();
    }

    @Override
    public void onFirstFrameStart(long elapsedTimeMills) {
      if (isDetached()) {
        return;
      }
      // The timer starts only when the item is a PlayerHost and has item data; the duration comes
      // from the host's video view.
      ItemHolder item = getItem();
      PlayerHost feed = getVideoFeedItem();
      if (feed == null) {
        return;
      }
      NewsItemModel feedModel = item.getItemData();
      if (feedModel == null) {
        return;
      }
      long duration = feed.getVideoView().getDuration();
      // Order matters: prepareTimer obtains and configures the controller, showTimer starts it
      // and reports exposure, then resumeTimer resumes it with visible set.
      timerView.prepareTimer(feedModel);
      timerView.showTimer(feedModel, duration);
      timerView.resumeTimer(duration, true);
    }

    @Override
    public void updatePlayDuration(long currentPlayTime, long duration) {
      if (isDetached()) {
        return;
      }
      PlayerHost item = getVideoFeedItem();
      if (item == null) {
        return;
      }
      // Progress is recorded on the view only when the item is a PlayerHost.
      timerView.updateProgress(currentPlayTime, duration);
    }

    @Override
    public void onLoadStart(int cachedMills) {
      if (isDetached()) {
        return;
      }
      // Buffering start pauses the timer and buffering end resumes it; both are skipped while the
      // host controller is paused.
      timerView.pauseTimer();
    }

    @Override
    public void onLoadEnd(int cachedMills) {
      if (isDetached()) {
        return;
      }
      timerView.startTimer();
    }

    @Override
    public void onFullScreenChange(boolean fullScreen) {
      if (isDetached()) {
        return;
      }
      // Entering full screen passes false and leaving it passes true; setTimerVisibility forwards
      // the value to the controller's setMuted().
      timerView.setTimerVisibility(!fullScreen);
    }

    @Override
    public void onResumeStart() {
      if (isDetached()) {
        return;
      }
      timerView.startTimer();
    }

    @Override
    public void onMediaPause() {
      if (isDetached()) {
        return;
      }
      timerView.pauseTimer();
    }

    @Override
    public void onPerformDestroy(boolean isPreDestroy) {
      if (isDetached()) {
        return;
      }
      // Destroy pauses the controller and leaves it in place rather than destroying it.
      timerView.pauseTimer();
    }
  };
  /**
   * TimerView reads this for the full-screen check in its visibility callbacks and for the paused
   * check in isFeedSpecialPlaying().
   */
  private final PlayerControl playerCallback;
  private final TimerView timerView;

  /**
   * The container is the fragment's root view when that is a ViewGroup, or the activity's content
   * view only when there is no fragment. With no container the caller gets an empty adapter and no
   * timer; for example, a fragment whose root is not a ViewGroup yields a no-op listener even when
   * the activity exists.
   */
  public static IMediaPlayerListener create(ItemHolder item, BasePlayerController playerCallback) {
    Fragment fragment = item.getFragment();
    // 获取根布局容器
    ViewGroup container = null;
    if (fragment != null && fragment.getView() instanceof ViewGroup) {
      container = (ViewGroup) fragment.getView();
    }
    if (fragment == null && item.getActivity() != null) {
      container = (ViewGroup) item.getActivity().findViewById(android.R.id.content);
    }
    if (container == null) {
      return new MediaPlayerListenerAdapter();
    }
    int len = container.getChildCount();
    TimerView child = null;
    // The scan keeps the last child whose class is exactly TimerView, so subclasses are not
    // matched and repeated calls reuse the view already added.
    for (int i = 0; i < len; i++) {
      View e = container.getChildAt(i);
      if (e != null && e.getClass() == TimerView.class) {
        child = (TimerView) e;
      }
    }
    if (child == null) {
      child = new TimerView(item.getViewContext());
      container.addView(child);
      // Only a newly added view is bound, so a reused view keeps the lifecycle registration of the
      // item it was first created for.
      child.bindFeedItem(item);
    }
    TimerPlayerListener l = new TimerPlayerListener(item, playerCallback, child);
    // Taking ownership here detaches any listener created earlier for this view.
    child.owner = l;
    return l.playerListener;
  }

  private TimerPlayerListener(ItemHolder item, PlayerControl playerCallback, TimerView timerView) {
    super(item);
    this.playerCallback = playerCallback;
    this.timerView = timerView;
  }

  @Nullable
  private PlayerHost getVideoFeedItem() {
    ItemHolder item = getItem();
    return item instanceof PlayerHost ? (PlayerHost) item : null;
  }

  private boolean isDetached() {
    // True once another create() call has replaced this listener as the view's owner.
    return this.timerView == null || this.timerView.owner != this;
  }

  /**
   * 计时控制视图。
   */
  public static class TimerView extends View {

    /**
     * The listener currently driving this view; each create() for the same container replaces it.
     */
    private TimerPlayerListener owner;

    private NewsItemModel feedModel;
    private TimerProxy timerController;
    private boolean timerShown;

    /**
     * The last position and duration reported through updateProgress().
     */
    private long playPosition;
    private long playDuration;

    /**
     * Hides the timer when the item is shown or becomes invisible, unless the host controller
     * reports full screen; onHide and onFallback keep the base behavior.
     */
    private VisibilityCallback lifecycleListener = new NoOpVisibilityCallback() {

      @Override
      public void onHide() {
        super.onHide();
      }

      @Override
      public void onShow() {
        PlayerControl c = owner == null ? null : owner.playerCallback;
        if (owner == null) {
          return;
        }
        if (c != null && c.isFullScreen()) {
          return;
        }
        hideTimer();
      }

      @Override
      public void onFallback() {
        super.onFallback();
      }

      @Override
      public void onVisibilityChanged(boolean visible, boolean awaitFallback) {
        if (owner == null) {
          return;
        }
        if (!visible) {
          PlayerControl c = owner == null ? null : owner.playerCallback;
          if (c != null && c.isFullScreen()) {
            return;
          }
          hideTimer();
        }
      }
    };

    public TimerView(Context context) {
      super(context);
    }

    public void bindFeedItem(ItemHolder item) {
      // Removing first keeps repeated binding to the same item from registering the callback
      // twice.
      item.removeLifecycleObserver(lifecycleListener);
      item.addLifecycleObserver(lifecycleListener);
    }

    public ItemHolder getFeedItem() {
      return this.owner == null ? null : this.owner.getItem();
    }

    public void updateProgress(long currentPlayTime, long duration) {
      playPosition = currentPlayTime;
      playDuration = duration;
    }

    /**
     * Destroying and dropping the controller means ensureTimerController() obtains a fresh one on
     * the next prepare or show.
     */
    private void hideTimer() {
      timerShown = false;
      if (timerController != null) {
        timerController.destroy();
        timerController = null;
      }
    }

    private void showTimerIfNeeded() {
      if (timerController != null) {
        timerController.reset();
      }
    }

    /**
     * 准备配置计时器参数。
     */
    private void prepareTimer(NewsItemModel feed) {
      // The null check that follows also covers a null returned by TimerProxy.obtain().
      ensureTimerController();
      if (timerController != null) {
        // Type 4 for recommended feeds, 3 otherwise; showTimer uses the same mapping.
        int type = feed.isRecommend ? 4 : 3;
        timerController.configure(type, feed.id, null);
      }
    }

    private void startTimer() {
      // Resumes with a zero duration and the visible flag set to false, unlike the first-frame
      // call, which passes true.
      resumeTimer(0, false);
    }

    private void resumeTimer(long duration, boolean faster) {
      // Skipped while the host's BasePlayerController is paused, and also when the view has no
      // owner item.
      boolean play = isFeedSpecialPlaying();
      if (play) {
        return;
      }
      ItemHolder item = getFeedItem();
      if (item == null) {
        return;
      }
      timerShown = true;
      if (timerController != null) {
        TimerItem model = new TimerItem();
        model.setVisible(faster);
        timerController.resume(model);
      }
    }

    private void pauseTimer() {
      // Uses the same paused-host guard as resumeTimer(), so a paused host leaves the timer
      // untouched.
      boolean play = isFeedSpecialPlaying();
      if (play) {
        return;
      }
      timerShown = false;
      if (timerController != null) {
        timerController.pause();
      }
    }

    /**
     * 启动计时器并上报计时器曝光。
     */
    private void showTimer(NewsItemModel feed, long duration) {
      Activity activity = this.getFeedItem().getActivity();
      if (activity == null) {
        return;
      }
      JSONObject extra2 = new JSONObject();
      // This extras JSON is serialized into the timer item's cover URL field; a JSON error is
      // logged and the partly filled object is still used.
      try {
        extra2.put("from_video_list", true);
        // The extras describe the feed passed to this call.
        if (feed != null) {
          extra2.put("channel_id", feed.channelId);
          extra2.put("content_id", feed.id);
          extra2.put("track_id", feed.trackId);
        }
      } catch (JSONException e) {
        DebugLog.warn("VideoTimerListener", "showTimer() ERROR: ", e);
      }
      ensureTimerController();
      if (timerController != null) {
        int type = feed.isRecommend ? 4 : 3;
        TimerItem model = new TimerItem();
        // The fields are filled as the code maps them: the channel id goes in as the icon URL, the
        // track id as the action URL and the item id as the name, plus the duration and the
        // recommend position.
        model.setContainer((FrameLayout) activity.findViewById(android.R.id.content))
            .setType(type)
            .setIconUrl(String.valueOf(feed.channelId))
            .setActionUrl(feed.trackId)
            .setName(feed.id)
            .setDuration(duration)
            .setPosition(feed.recommendPosition)
            .setCoverUrl(extra2.toString());
        JSONObject payloadData = null;
        ItemHolder e = getFeedItem();
        // The page provider's extra data is attached only when it is non-empty.
        if (e != null && e.getPageProvider() != null) {
          payloadData = e.getPageProvider().getTimerExtraData();
        }
        if (payloadData != null && payloadData.length() > 0) {
          model.setPayload(payloadData);
        }
        JSONObject extra = new JSONObject();
        JSONObject p = new JSONObject();
        try {
          int h = ScreenUtil.getScreenHeight(activity);
          // The bottom margin is 60% of the screen height; for example, 2000 px gives 1200.0. Both
          // margins are nested as a JSON string under layoutParams in the label.
          double v = h * 0.6D;
          p.put("marginBottom", v);
          p.put("marginRight", ScreenUtil.dp2px(0.0F));
          extra.put("layoutParams", p.toString());
        } catch (JSONException ignore) {

        }
        model.setLabel(extra.toString());
        // Exposure is reported only after the controller has started; without a controller neither
        // happens, but feedModel is still recorded.
        timerController.start(model);
        reportTimerShow(feed);
      }
      this.feedModel = feed;
    }

    private void reportTimerShow(NewsItemModel feed) {
      // The container and label ids come from the owner's item when one is available; content_id
      // is always sent.
      Map<String, String> map = new HashMap<>(4);
      ItemHolder item = owner.getItem();
      if (item != null) {
        map.put("container_cid", String.valueOf(item.getContainerCid()));
        map.put("cid", String.valueOf(item.getLabelCid()));
        map.put("cid_name", item.getLabelName());
      }
      map.put("content_id", feed.id);

      EventTracker.builder()
          .setPage("video_feeds")
          .setEvent("timer_show")
          .setExtras(map)
          .send();
    }

    private void ensureTimerController() {
      if (this.timerController == null) {
        // An existing controller is reused; a new one is obtained only on first use or after
        // hideTimer().
        TimerProxy p = TimerProxy.obtain(3);
        this.timerController = p;
      }
    }

    private void setTimerVisibility(boolean visible) {
      if (this.timerController != null) {
        // The visibility flag is passed straight to setMuted(), and the call is skipped when no
        // controller exists.
        this.timerController.setMuted(visible);
      }
    }

    /**
     * 宿主播放控制器处于暂停状态时返回 true，此时不操作计时器。
     */
    private boolean isFeedSpecialPlaying() {
      // Returns false when there is no owner or when the control is not a BasePlayerController.
      return owner != null && owner.playerCallback instanceof BasePlayerController &&
          ((BasePlayerController) owner.playerCallback).isPaused();
    }
  }

}
