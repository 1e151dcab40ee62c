/*
 * Article-page read timer base that cycles between finishing a round and pausing at the next
 * reached node, using three flags and delayed main-handler tasks. onFinish cancels the timer, arms
 * the module and checks for a scroll tip 5 s later. The next onNodeReached while armed pauses and
 * disarms, and sets timeoutReached 2 s after. A node reached after that makes the next onFinish
 * skip its work.
 */
package com.norvarel.cydarex.timerbiz.module.article;

import android.support.annotation.Nullable;
import android.util.Log;

import com.norvarel.framework.core.common.App;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerTips;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timerbiz.utils.QkTimerPrefs;
import com.norvarel.cydarex.timerbiz.utils.UserUtils;

/**
 * 文章类计时模块的基类
 */
public abstract class ArticleTimerBaseModule extends TimerRepository {
  /**
   * Set by onFinish and cleared by onNodeReached; if a node is reached within the 5 s delay, the
   * scroll tip check returns early.
   */
  private boolean timerArmed;
  private boolean timeoutReached;
  /**
   * When true, the next onFinish leaves the timer running and only clears this flag.
   */
  private boolean skipNextResume;

  public ArticleTimerBaseModule(final int initialState) {
    super(initialState);
  }

  @Override
  public void onTimerState(final int state) {
    super.onTimerState(state);
  }

  /**
   *  到达节点时，若一轮已完成则暂停计时
   */
  @Override
  public void onNodeReached() {
    if(this.timerArmed){
      // 暂停计时
      pauseTimer(null);

      this.timerArmed = false;
      this.timeoutReached = false;

      // 2 秒后才允许标记下一次 onFinish 跳过
      this.mainHandler.postDelayed(() -> markTimeoutReached(), 2000L);
    }else if(this.timeoutReached){
      // 让下一次 onFinish 跳过处理
      this.skipNextResume = true;
      // Consumed here so one node reach sets at most one skip.
      this.timeoutReached = false;
    }
  }

  private void markTimeoutReached(){
    this.timeoutReached = true;
  }

  @Override
  public void resetTimer(int timerType,String url, @Nullable TimerItem timerItem) {
    Log.e("timer_dev", "ArticleAndAlbumTimerBaseModule resetTime timerType:" + timerType);
    super.resetTimer(timerType, url, timerItem);
  }

  /**
   * 一轮结束：停止计时，并延迟检查滚动提示
   */
  @Override
  public void onFinish() {
    if(!this.skipNextResume) {
      // 停止轮询&计时
      cancelTimer();

      this.timerArmed = true;
      // 5 秒后检查是否弹出滚动提示
      this.mainHandler.postDelayed(() -> checkScrollTips(), 5 * 1000);
    }

    // Cleared on every call, so the skip applies to a single onFinish.
    this.skipNextResume = false;
  }

  private void checkScrollTips() {
    showScrollTipsOnce();
  }

  // 用户登录token改变时，只弹出一次
  private void showScrollTipsOnce() {
    // The armed check stops the tip when a node was reached during the 5 s delay.
    if (!UserUtils.isLoggedIn(App.get()) || !timerArmed) {
      return;
    }

    String token = UserUtils.getToken(App.get());
    // Comparing with the stored token shows the tip once per login token. An empty default means a
    // first-time user sees it, provided the token is non-empty.
    if (!token.equals(QkTimerPrefs.getObjectOrDefault(App.get(), "user_scroll_tips_token", ""))) {
      showMessage(ReadTimerTips.READ_TIMER_NEWS_PAGE_SCROLL_TIPS);
      QkTimerPrefs.putString(App.get(), "user_scroll_tips_token", token);
    }
  }

}
