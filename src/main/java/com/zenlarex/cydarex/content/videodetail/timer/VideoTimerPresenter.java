/*
 * Drives a timer widget, taken from a `TimerHolder`, in step with player events for one video
 * item. On the first frame it configures the timer with the current item, using the previous item
 * as context. It then recomputes whether the timer must be hidden, and either resets the timer (id
 * listed in `restIds`) or resumes it visibly. Buffering, pause, error and destroy pause the timer;
 * load end and resume continue it; completion resets it when not auto-playing; a full-screen
 * change toggles mute. Every operation does nothing once released or hidden, or when no holder was
 * set through `setTimerManager`.
 */
package com.zenlarex.cydarex.content.videodetail.timer;

import android.content.Context;
import android.util.Log;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.zenlarex.open.common.report.EventTracker;
import com.zenlarex.cydarex.content.app.context.AppContextWrapper;
import com.zenlarex.cydarex.content.log.DebugLog;
import com.zenlarex.cydarex.content.login.LoginGuideHelper;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.share.ShareModelRedNews;
import com.zenlarex.cydarex.elder.timer.TimerHolder;
import com.zenlarex.cydarex.elder.timer.TimerProxy;
import com.zenlarex.cydarex.utils.UserAccountUtils;
import com.zenlarex.cydarex.videoplayer.core.MediaControl;
import com.zenlarex.cydarex.videoplayer.core.MediaPlayerListenerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 视频计时器功能
 */
public class VideoTimerPresenter extends MediaPlayerListenerAdapter {

	private static final String TAG = "b";
	private static final boolean DEBUG = com.airbnb.lottie.L.DBG;
	/**
	 * Set from outside; once true, every timer operation and `releaseTimer` return without
	 * touching the holder.
	 */
	private boolean released;

	private NewsItemModel newsItemModel;
	private NewsItemModel preNewsItemModel;
	private boolean timerHide = false;
	private int type;
	/**
	 * True only until the first successful `showTimer` start; it is passed to `buildGuideParams`
	 * and then cleared.
	 */
	private boolean isShowTimerLabel = true;

	private TimerHolder timerHolder;
	/**
	 * Item ids whose first frame resets the timer instead of resuming it.
	 */
	private ArrayList<String> restIds;

	private boolean isAutoPlay;
	private ShareModelRedNews shareModel;
	/**
	 * Compared in `showTimer` with the login guide status to decide whether guests see the timer.
	 */
	private int status;
	private final Context context;

	private MediaControl mediaControl;
	private int position = 0;

	public VideoTimerPresenter(ArrayList<String> restIds, NewsItemModel newItem, boolean autoPlay, ShareModelRedNews shareModelRedNews, int status, Context context, MediaControl mediaControl, int position, NewsItemModel preNewsItemModel) {
		this.restIds = restIds;
		this.newsItemModel = newItem;
		this.isAutoPlay = autoPlay;
		this.shareModel = shareModelRedNews;
		this.status = status;
		this.context = context;
		this.mediaControl = mediaControl;
		this.position = position;
		this.preNewsItemModel = preNewsItemModel;
	}

	public void setTimerManager(TimerHolder timerHolder) {
		this.timerHolder = timerHolder;
	}

	public void setReleased(boolean released) {
		this.released = released;
	}

	public void setTimerType(int type) {
		this.type = type;
	}

	@Override
	public void onError(int extra, String message) {
		super.onError(extra, message);
		pauseTimer();
	}

	@Override
	public void onFirstFrameStart(long renderClock) {
		if (DEBUG) {
			Log.d(TAG, "onFirstFrameStart() renderClock== " + renderClock);
		}
		//显示计时器
		resetTimer();
		// resetTimer above still reads the timerHide value left by the previous check; the flag
		// is recomputed here, before the start or resume decision.
		checkTimerInit();
		// A null or empty `restIds`, or an id not in it, takes the resume path with the timer made
		// visible.
		if (!(restIds == null || restIds.isEmpty()) && restIds.contains(newsItemModel.id)) {
			startTimer();
		} else {
			resumeTimer(true);
		}
	}

	private void startTimer() {
		if (released || timerHide) {
			return;
		}
		if (timerHolder != null) {
			TimerProxy proxy = timerHolder.getTimer(false);
			if (proxy != null) {
				proxy.reset();
			}
		}
	}

	@Override
	public void onPerformDestroy(boolean statisticsable) {
		pauseTimer();
		super.onPerformDestroy(statisticsable);
	}

	@Override
	public void onLoadStart(int loadType) {
		pauseTimer();
	}

	@Override
	public void onCompletion() {
		super.onCompletion();
		// With auto-play the next video follows, so the timer is not reset on completion.
		if (!isAutoPlay) {
			startTimer();
		}
	}

	@Override
	public void onLoadEnd(int loadType) {
		resumeTimer(false);
	}

	@Override
	public void onResumeStart() {
		resumeTimer(false);
	}

	@Override
	public void onMediaPause() {
		pauseTimer();
	}

	/** 横竖屏切换全屏 */
	@Override
	public void onFullScreenChange(boolean isFullScreen) {
		// Leaving full screen passes true (muted) and entering full screen passes false.
		setTimerPaused(!isFullScreen);
	}

	private void resetTimer() {
		if (DEBUG) {
			Log.d(TAG, "resetTimer() mIsReleased== " + released + " mIsHideTimer== " + timerHide);
		}
		if (released || timerHide) {
			return;
		}
		JSONObject params = null;
		// The context JSON is built only when a previous item exists; otherwise the cover URL is
		// null. A `JSONException` partway through still sends the keys written before it.
		if (preNewsItemModel != null) {
			try {
				params = new JSONObject();
				params.put("from_video_list", false);
				params.put("channel_id", preNewsItemModel.channelId);
				params.put("content_id", preNewsItemModel.id);
				params.put("track_id", preNewsItemModel.trackId);
			} catch (JSONException e) {
				DebugLog.warn(TAG, "resetTimer() ", e);
			}
		}

		if (timerHolder != null) {
			TimerProxy proxy = timerHolder.getTimer(true);
			if (proxy != null) {
				// Recommended items use type 5, others 3; showTimer uses the same mapping.
				int type = newsItemModel.isRecommend ? 5 : 3;
				TimerItem timerItem = new TimerItem().setType(type).setCoverUrl(params != null ? params.toString() : null);
				proxy.configure(type, newsItemModel.id, timerItem);
			}
		}
	}

	/**
	 * 判断是否应该隐藏计时器
	 */
	public void checkTimerInit() {
		if (DEBUG) {
			Log.d(TAG, "checkIsShowTimerInit() ");
		}
		// Reset on each call so that a hide decided for an earlier item does not carry over.
		timerHide = false;
		// An item opened from H5 is hidden and its timer released unless it has an rss type and is
		// a video type.
		if (newsItemModel.isH5Open()) {
			if (!newsItemModel.hasRss_type()) {
				timerHide = true;
				releaseTimer();
				return;
			} else if (!newsItemModel.isVideoType()) {
				//H5来的需要判断是否时候视频
				timerHide = true;
				releaseTimer();
				return;
			}
		}
		// With auto-play the timer is neither shown nor hidden here, and `timerHide` stays false.
		if (!isAutoPlay) {
			// When the share model is enabled, an item whose source type equals the share type
			// hides the timer; every other case shows it.
			if (shareModel != null && shareModel.enable == 1) {
				if (newsItemModel.getSourceType() != shareModel.type) {
					showTimer();
				} else {
					timerHide = true;
					releaseTimer();
				}
			} else {
				showTimer();
			}
		}
	}

	public void showTimer() {
		if (DEBUG) {
			Log.d(TAG, "showTimer() mIsReleased== " + released + " mIsHideTimer== " + timerHide);
		}

		if (released || timerHide) {
			return;
		}

		// A guest sees no timer when the guide is due, the guide status is positive and this
		// presenter's status is higher. For example, guide status 2 with status 3 returns here,
		// while status 2 still shows the timer.
		if (!UserAccountUtils.isLoggedIn(AppContextWrapper.getWrapper()) &&
			LoginGuideHelper.getInstance().shouldShowGuide() &&
			LoginGuideHelper.getInstance().getStatus() > 0 &&
			status > LoginGuideHelper.getInstance().getStatus()) {
			return;
		}

		if (timerHolder != null) {

			TimerProxy proxy = timerHolder.getTimer(true);
			if (proxy != null) {
				TimerItem timerItem = new TimerItem();
				int timerType = newsItemModel.isRecommend ? 5 : 3;
				timerItem.setContainer(timerHolder.getContainer()).setType(timerType).setName(newsItemModel.getId()).setIconUrl(String.valueOf(newsItemModel.channelId)).setActionUrl(newsItemModel.trackId).setDuration(mediaControl.getDuration())
					.setPosition(newsItemModel
						.recommendPosition)
					.setCoverUrl(LoginGuideHelper.getInstance().buildGuideParams(isShowTimerLabel));
				JSONObject labelObj = new JSONObject();
				JSONObject labelLayoutObj = new JSONObject();
				try {
					// The label sits 60% of the screen height above the bottom; on a 2000 px
					// screen the margin is 1200.0.
					double bottom = 0.6 * ScreenUtil.getScreenHeight(timerHolder.getContainer().getContext());
					labelLayoutObj.put("marginBottom", bottom);
					labelLayoutObj.put("marginRight", ScreenUtil.dip2px(0));
					labelObj.put("layoutParams", labelLayoutObj.toString());
				} catch (JSONException e) {
					// 布局参数写入失败时沿用已写入的部分
				}
				timerItem.setLabel(labelObj.toString());
				proxy.start(timerItem);
				reportTimerShow();
				// Cleared only after `start`, so an early return above leaves the label flag set
				// for the next attempt.
				isShowTimerLabel = false;
			}

		}
	}

	private void reportTimerShow() {
		Map<String, String> extras = new HashMap<>(1);
		extras.put("content_id", newsItemModel.id);
		EventTracker.builder().setPage("video_detail").setEvent("timer_show")
			.setExtras(extras).send();
	}

	/** 暂停计时器 */
	public void pauseTimer() {
		if (DEBUG) {
			Log.d(TAG, "pauseTimer() mIsReleased== " + released + " mIsHideTimer== " + timerHide);
		}
		if (released || timerHide) {
			return;
		}
		if (timerHolder != null) {
			TimerProxy proxy = timerHolder.getTimer(false);
			if (proxy != null) {
				proxy.pause();
			}
		}
	}

	/** 继续计时器 */
	public void resumeTimer(boolean isStart) {
		if (DEBUG) {
			Log.d(TAG, "resumeTimer() mIsReleased== " + released + " mIsHideTimer== " + timerHide);
		}
		if (released || timerHide) {
			return;
		}
		if (timerHolder != null) {
			TimerProxy proxy = timerHolder.getTimer(true);
			if (proxy != null) {
				TimerItem timerItem = new TimerItem();
				// Only the first-frame path passes true; load-end and resume pass false.
				timerItem.setVisible(isStart);
				proxy.resume(timerItem);
			}
		}
	}

	private void setTimerPaused(boolean mute) {
		if (released || timerHide) {
			return;
		}
		if (timerHolder != null) {
			TimerProxy proxy = timerHolder.getTimer(true);
			if (proxy != null) {
				proxy.setMuted(mute);
			}
		}
	}

	/**
	 * 删除计时器
	 */
	public void releaseTimer() {
		if (DEBUG) {
			Log.d(TAG, "releaseTimer() ");
		}
		// This ignores `timerHide`, so `checkTimerInit` can release the holder while hiding the
		// timer.
		if (released) {
			return;
		}
		if (timerHolder != null) {
			timerHolder.release();
		}
	}

	/**
	 * Reflects the last `checkTimerInit` decision; it is true before the first check.
	 */
	public boolean isTimerVisible() {
		return !timerHide;
	}
}
