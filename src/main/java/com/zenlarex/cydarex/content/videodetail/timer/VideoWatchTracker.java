/*
 * Gathers playback statistics for a video detail play from player callbacks and sends two reports
 * when the player is destroyed. Pauses, completions, buffering intervals, errors and first-frame
 * timings build up in fields through events. `onPerformDestroy` closes any open buffering
 * interval, then sends a `pageLeave` event with watch time and content ids through `DataTracker`.
 * It then sends a behaviour JSON through `ReportHelper` and calls `reset`. `reset` clears only the
 * parameter maps, the buffering sum and the SDK objects, so counters such as `videoVv`, `blockNum`
 * and `blockTime` keep growing across plays handled by the same instance.
 */
package com.zenlarex.cydarex.content.videodetail.timer;

import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.basic.AppBasicInfo;
import com.norvarel.cydarex.utils.IpUtils;
import com.zenlarex.cydarex.content.log.DebugLog;
import com.zenlarex.cydarex.report.ReportHelper;
import com.zenlarex.cydarex.videoplayer.core.MediaControl;
import com.zenlarex.cydarex.videoplayer.core.MediaPlayerListenerAdapter;
import com.zenlarex.cydarex.videoplayer.c.UriUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 视频播放后台行为
 */
public class VideoWatchTracker extends MediaPlayerListenerAdapter {

	private static final String TAG = "d";
	private static final boolean DEBUG = com.airbnb.lottie.L.DBG;
	private MediaControl mediaControl;
	private String refer;                // 渠道
	private int reportType;        // 上报渠道

	public String videoId;                // 视频唯一id
	public int videoVv;            // 视频播放计数
	public String videoUrl;               // 视频播放地址
	public int clickPauseNum = 0;        // 暂停次数
	public int completionNum = 0;        // 完成次数
	public int errorCode = 0;        // 播放错误码
	public long firstPlayTime = 0L;    // 首播延时
	/**
	 * Set in `startPrepare` from `SystemClock.elapsedRealtime()`; `onFirstFrameStart` subtracts it
	 * from `renderClock` to give `renderUseTime`.
	 */
	public long prepareTime;        // prepare方法前的时间戳
	public long renderUseTime;      // 准备播放时间，prepare至onFirstFrameStart
	private long clickTime;            // 点击视频的时间戳
	private long clickRenderUseTime;   // 点击视频至onFirstFrameStart的时间间隔
	public long blockTime;            // 缓冲时长    			单位毫秒
	public int blockNum;             // 缓冲计数
	public long totalTime;            // 视频总时长          		单位毫秒
	public long watchTime;            // 视频观看时长					单位毫秒
	public int destroyCurrentPercent; // 中断时当前进度  		  单位百分比
	public Map<String, Object> extraParams;// 预留参数，格式为key，value键值对

	/**
	 * Start of the open buffering interval; 0 means no interval is open.
	 */
	public long blockStartTime;
	private JSONObject sdkReport;    // sdk上报数据
	/**
	 * Replaced by `onReportJsonData` and set to null by `reset`; while null, `putOpt` leaves the
	 * `sdk2` key out of the behaviour report.
	 */
	private JSONObject sdk2Report;    // 新sdk上报数据
	private int fromPage;

	private int autoPlay;           //1为自动播放，0为非自动播放
	private long videoType;         //视频类型
	private String albumId;
	private String channelId;
	private String topicId;
	private String contentId;
	private String trackId;
	private String contentType;
	public Map<String, Object> reportParams;// 参数
	/**
	 * Sum of the `loadType` values passed to `onLoadEnd`, reported as `bufferingUseTime`.
	 */
	private int bufferingUseTime;

	public VideoWatchTracker(MediaControl mediaControl, int reportType, @Nullable String refer, String videoId, int type, String trackId) {
		this.mediaControl = mediaControl;
		this.refer = refer;
		this.reportType = reportType;
		this.videoId = videoId;
		sdkReport = new JSONObject();
		sdk2Report = new JSONObject();
		this.videoType = type;
		this.trackId = trackId;
	}

	public void setFromPage(int page) {
		fromPage = page;
	}

	public void setClickTime(long time) {
		clickTime = time;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setReportParams(Map<String, Object> reportParams) {
		this.reportParams = reportParams;
	}

	@Override
	public void onMediaPause() {
		clickPauseNum++;
	}

	@Override
	public void onCompletion() {
		completionNum++;
		// Marks the play as complete; a later progress update overwrites this percentage.
		destroyCurrentPercent = 100;
	}

	@Override
	public void onFirstFrameStart(long renderClock) {
		videoVv++;
		totalTime = mediaControl.getDuration();
		// firstPlayTime is the current time of the first frame, as the feed players report it.
		firstPlayTime = AppBasicInfo.getInstance().getCurrentTime();
		renderUseTime = renderClock - prepareTime;
		// A `clickTime` of 0 means no click was recorded, and the interval is reported as 0. With
		// `clickTime` 5000 and `renderClock` 5300 it is 300.
		clickRenderUseTime = clickTime != 0 ? renderClock - clickTime : 0;
	}

	@Override
	public void onError(int extra, String message) {
		errorCode = extra;
	}

	@Override
	public void onReportJsonData(JSONObject jsonData) {
		sdk2Report = jsonData;
	}

	@Override
	public void onPerformDestroy(boolean statisticsable) {
		// Buffering is closed first so that an interval still open at destroy counts in
		// `block_time`. `reportPageLeave` must run before `reportBehavior` because it sets
		// `watchTime`, which the behaviour report sends. `reset` runs last, after both reports
		// have read the state.
		accumulateBlockTime();
		reportPageLeave();
		reportBehavior();
		reset();
	}

	private void reportPageLeave() {
		Map<String, Object> watchReportJsonObject = new HashMap<>();
		watchReportJsonObject.put("type", "video");
		// Whole seconds by integer division, so 65400 ms becomes 65.
		watchReportJsonObject.put("videoTime", totalTime / 1000L);
		watchReportJsonObject.put("is_auto", autoPlay);
		watchReportJsonObject.put("fp", fromPage);
		watchTime = mediaControl.getWatchTime();
		Logger.debug("wang", "watchTime->" + watchTime);
		if (!TextUtils.isEmpty(trackId)) {
			watchReportJsonObject.put("trackId", trackId);
		}
		if (!TextUtils.isEmpty(albumId)) {
			watchReportJsonObject.put("album_id", albumId);
		}
		if (!TextUtils.isEmpty(topicId)) {
			watchReportJsonObject.put("topic_id", topicId);
		}
		if (!TextUtils.isEmpty(contentId)) {
			watchReportJsonObject.put("content_id", contentId);
		}
		if (!TextUtils.isEmpty(contentType)) {
			watchReportJsonObject.put("content_type", contentType);
		}
		// Caller parameters are added after the fixed keys, so a key of the same name replaces the
		// value set above.
		if (reportParams != null && !reportParams.isEmpty()) {
			for (Map.Entry<String, Object> entry : reportParams.entrySet()) {
				watchReportJsonObject.put(entry.getKey(), entry.getValue());
			}
		}
		if (DEBUG) {
			Log.d(TAG, "readReport() watchReportJsonObject== " + watchReportJsonObject.toString());
		}
		// This put comes after the debug log, so only the sent event has useTime.
		watchReportJsonObject.put("useTime", watchTime);
		DataTracker.newInnoEvent().event("show").platform("android").page("video_details").action("pageLeave").extendInfo(watchReportJsonObject).track();
	}

	@Override
	public void startPrepare(Uri videoUri) {
		videoUrl = UriUtils.getPathFromUri(videoUri);
		prepareTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void onLoadStart(int loadType) {
		blockNum++;
		// Each load start opens a buffering interval; a second start before `onLoadEnd` restarts
		// it from now.
		blockStartTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void updatePlayDuration(long progress, long secondProgress) {
		// Progress 30000 of 120000 gives 25.
		destroyCurrentPercent = (int) (progress * 100.0F / secondProgress);
	}

	@Override
	public void onLoadEnd(int loadType) {
		accumulateBlockTime();
		addBufferingTime(loadType);
	}

	public void accumulateBlockTime() {
		if (blockStartTime > 0) {
			// For example, a load start at 10000 ms and an end at 10450 ms adds 450 ms; zeroing
			// the start keeps a later call from counting the same span again.
			blockTime += SystemClock.elapsedRealtime() - blockStartTime;
			blockStartTime = 0;
		}
	}

	public void addBufferingTime(int buffering) {
		bufferingUseTime += buffering;
	}

	private void reportBehavior() {
		try {
			JSONObject videoPlayerBehaviorJsonObject = new JSONObject();
			videoPlayerBehaviorJsonObject.putOpt("id", videoId);
			videoPlayerBehaviorJsonObject.putOpt("video_vv", videoVv);
			videoPlayerBehaviorJsonObject.putOpt("url", videoUrl);
			videoPlayerBehaviorJsonObject.putOpt("type", videoType);
			videoPlayerBehaviorJsonObject.putOpt("click_pause_num", clickPauseNum);
			videoPlayerBehaviorJsonObject.putOpt("completion_num", completionNum);
			videoPlayerBehaviorJsonObject.putOpt("error_code", errorCode);
			videoPlayerBehaviorJsonObject.putOpt("first_play_time", firstPlayTime);
			videoPlayerBehaviorJsonObject.putOpt("render_use_time", renderUseTime);
			videoPlayerBehaviorJsonObject.putOpt("click_render_use_time", clickRenderUseTime);
			videoPlayerBehaviorJsonObject.putOpt("block_num", blockNum);
			videoPlayerBehaviorJsonObject.putOpt("block_time", blockTime);
			videoPlayerBehaviorJsonObject.putOpt("total_time", totalTime);
			videoPlayerBehaviorJsonObject.putOpt("watch_time", watchTime);
			videoPlayerBehaviorJsonObject.putOpt("destroy_current_percent", destroyCurrentPercent);
			// The SDK fields are written only at report time, so they hold the counts as of
			// destroy.
			sdkReport.putOpt("bufferingCount", blockNum);
			sdkReport.putOpt("bufferingUseTime", bufferingUseTime);
			sdkReport.putOpt("in_ip", IpUtils.getIp());
			videoPlayerBehaviorJsonObject.putOpt("sdk_report", sdkReport);
			videoPlayerBehaviorJsonObject.putOpt("sdk2", sdk2Report);
			videoPlayerBehaviorJsonObject.putOpt("pageName", "VideoDetailsActivity");
			// `extraParams` is public and filled by callers; these entries go in last and replace
			// fixed keys of the same name.
			if (extraParams != null && !extraParams.isEmpty()) {
				for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
					videoPlayerBehaviorJsonObject.putOpt(entry.getKey(), entry.getValue());
				}
			}
			Logger.info("VideoDataWatcher", "上报：" + videoPlayerBehaviorJsonObject.toString());
			Logger.info("admission", "render_use_time:" + renderUseTime);
			ReportHelper.reportJsonEvent(reportType, refer, videoPlayerBehaviorJsonObject);
		} catch (JSONException e) {
			DebugLog.warn(TAG, "videoPlayerBehaviorReport() Error: ", e);
		}
	}

	public void reset() {
		if (extraParams != null && !extraParams.isEmpty()) {
			extraParams.clear();
		}
		if (reportParams != null && !reportParams.isEmpty()) {
			reportParams.clear();
		}
		bufferingUseTime = 0;
		// A fresh SDK object for the next play; `sdk2Report` stays null until `onReportJsonData`
		// supplies new data.
		sdkReport = new JSONObject();
		sdk2Report = null;
	}

	//1为自动播放，0为非自动播放
	public void setAutoPlay(int from) {
		autoPlay = from;
	}
}
