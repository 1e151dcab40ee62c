/*
 * Fires `onRuleTriggered` once per play when the watched share of a video passes a threshold read
 * from a stored rule config. On the first frame, `match` loads the config from preferences,
 * parsing it once and caching it. It picks the rule list for the item's source type, sorts it by
 * minimum length and keeps the first band that contains the video's length in whole seconds. Each
 * progress update then compares `getWatchTime()` divided by duration with that band's `playTime`.
 * `hasTask` stops repeat triggers until `onPerformDestroy` clears it, and subclasses supply the
 * reaction.
 */
package com.zenlarex.cydarex.content.videodetail.timer;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.platform.log.Logger;
import com.zenlarex.cydarex.content.app.context.AppContextWrapper;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoRuleConfigModel;
import com.zenlarex.cydarex.videoplayer.core.MediaControl;
import com.zenlarex.cydarex.videoplayer.core.MediaPlayerListenerAdapter;

import java.util.Collections;
import java.util.List;

/**
 * 观看计时器
 */
public abstract class VideoRuleTimerBase extends MediaPlayerListenerAdapter {

	private MediaControl mediaControl;
	private NewsItemModel newsItemModel;

	private VideoRuleConfigModel videoRuleConfigModel;

	private VideoRuleConfigModel.ItemEntity itemEntity = null;

	/**
	 * Set when the rule fires; while true, progress updates return at once, so `onRuleTriggered`
	 * runs at most once per play.
	 */
	private boolean hasTask;

	public VideoRuleTimerBase(MediaControl mediaControl, NewsItemModel newsItemModel) {
		this.mediaControl = mediaControl;
		this.newsItemModel = newsItemModel;
	}

	@Override
	public void updatePlayDuration(long progress, long duration) {
		if (hasTask) {
			return;
		}
		// A null `itemEntity` (no config or no matching band) never triggers. With watch time
		// 30000 and duration 60000 the ratio is 0.5, which passes a `playTime` of 0.4.
		if (itemEntity != null && (mediaControl.getWatchTime() / (float) duration) > itemEntity.playTime) {
			hasTask = true;
			onRuleTriggered(newsItemModel);
		}
	}

	@Override
	public void onFirstFrameStart(long renderClock) {
		match();
	}

	@Override
	public void onPerformDestroy(boolean statisticsable) {
		hasTask = false;
	}

	private void match() {

		//check params
		String key = newsItemModel.getVideoSourceType();
		if (TextUtils.isEmpty(key)) {
			return;
		}

		final List<VideoRuleConfigModel.ItemEntity> items = loadRuleItems(key);
		if (items == null) {
			Logger.error("\nEP009\nrule source matching failed");
			return;
		}

		//sort by videoLengthMin
		Collections.sort(items, (o1, o2) -> o1.videoLengthMin - o2.videoLengthMin);

		//match item
		int videoTime = (int) (mediaControl.getDuration() / 1000F);
		// Cleared before the search so that a video with no matching band does not keep the band
		// chosen for an earlier video.
		itemEntity = null;
		for (int i = 0; i < items.size(); i++) {
			VideoRuleConfigModel.ItemEntity entity = items.get(i);
			int min = entity.videoLengthMin;
			int max = entity.videoLengthMax;
			// The lower bound is inclusive and the upper bound exclusive, and a max of 0 or less
			// means no upper bound. A 95 s video matches the band 60–120; a band 120–0 matches any
			// video of 120 s or longer.
			boolean match = min <= videoTime && (max <= 0 || max > videoTime);
			if (match) {
				itemEntity = entity;
				Logger.debug("wang", "progres read->" + itemEntity.playTime);
				break;
			}
		}
	}

	private List<VideoRuleConfigModel.ItemEntity> loadRuleItems(String key) {
		// The parsed config is cached on this instance; if parsing yields null, nothing is cached,
		// so the next `match` reads preferences again.
		if (videoRuleConfigModel == null) {
			String json = (String) PreferenceUtil.getValue(AppContextWrapper.getWrapper(), "key_video_read_reward", "");
			videoRuleConfigModel = JSONUtils.toObject(json, VideoRuleConfigModel.class);
			if (videoRuleConfigModel == null) {
				Logger.error("\nEP007\nconfig is null:json=" + json);
				return null;
			}
		}
		// The key `quduopai` maps to the `qdp` list. Any other key returns null, which `match`
		// logs as a failed source match.
		switch (key) {
			case "mp4":
				return videoRuleConfigModel.mp4;
			case "qtg":
				return videoRuleConfigModel.qtg;
			case "quduopai":
				return videoRuleConfigModel.qdp;
		}
		return null;
	}

	public abstract void onRuleTriggered(NewsItemModel newsItemModel);
}
