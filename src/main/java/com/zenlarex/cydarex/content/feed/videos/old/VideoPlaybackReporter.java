/*
 * Collects playback statistics for one player by listening to its events, then on destroy sends
 * them as two reports: a "pageLeave" tracking event and a JSON report keyed by cmd and from.
 * Counters rise on pause, completion, first frame and each buffering start. Timings use
 * SystemClock.elapsedRealtime between startPrepare and the first frame, and between load start and
 * load end. onPerformDestroy closes any open stall and reports page leave before the data report,
 * because the former reads watchTime from the player; it then resets the per-report extras.
 */
package com.zenlarex.cydarex.content.feed.videos.old;

import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.basic.AppBasicInfo;
import com.norvarel.cydarex.content.core.utils.LogUtil;
import com.norvarel.cydarex.utils.IpUtils;
import com.zenlarex.cydarex.report.ReportHelper;
import com.zenlarex.cydarex.videoplayer.c.UriUtils;
import com.zenlarex.cydarex.videoplayer.core.MediaControl;
import com.zenlarex.cydarex.videoplayer.core.MediaPlayerListenerAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlaybackReporter  extends MediaPlayerListenerAdapter {
    private MediaControl player;
    public long startTime;
    public String url;
    public long watchTime;
    public long totalTime;
    public int completionCount;
    public String id;
    public int pauseCount;
    public int videoVv;
    public long firstPlayTime;
    public long renderUseTime;
    public int errorCode;
    public int blockCount;
    public long blockTime;
    public int destroyPercent;
    private JSONObject sdkReport;
    private JSONObject sdk2Report;
    public long loadStartTime;
    public Map<String, Object> extraParams = new HashMap<>();
    private int contentPosition;
    private int fp;
    private int cmd;
    private String from;
    private int bufferingUseTime;
    private int autoFlag;     //are auto play
    private boolean isAutoPlay;
    private JSONObject sdkInfo;
    private String trackId;
    private String albumId;

    public VideoPlaybackReporter(MediaControl player, int cmd, @Nullable String from, int fp, String id, String trackId, boolean isAutoPlay) {
        this.player = player;
        // Captured once here; it only steers the 16681058 branch of reportPageLeave.
        this.contentPosition = player.getContentPosition();
        this.from = from;
        this.cmd = cmd;
        this.fp = fp;
        this.id = id;
        this.isAutoPlay = isAutoPlay;
        sdkReport = new JSONObject();
        sdk2Report = new JSONObject();
        this.trackId = trackId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    @Override
    public void onMediaPause() {
        pauseCount++;
    }

    @Override
    public void onCompletion() {
        completionCount++;
        destroyPercent = 100;
    }

    @Override
    public void onFirstFrameStart(long startTime) {
        videoVv++;
        // Player duration in milliseconds at the first frame; pageLeave reports it as whole
        // seconds.
        totalTime = player.getDuration();
        firstPlayTime = AppBasicInfo.getInstance().getCurrentTime();
        // Measured from the startTime field set in startPrepare. Example: prepare at 10000 ms and
        // first frame at 10450 ms give 450.
        renderUseTime = SystemClock.elapsedRealtime() - this.startTime;
    }

    @Override
    public void onError(int what, String extra) {
        this.errorCode = what;
    }

    @Override
    public void onReportJsonData(JSONObject reportJsonData) {
        sdk2Report = reportJsonData;
    }

    @Override
    public void onPerformDestroy(boolean autoCreate) {
        // Closes a stall still open at destroy so its duration counts in blockTime.
        accumulateBlockTime();
        reportPageLeave();
        reportData();
        reset();
    }

    private void reportPageLeave() {
        String type = "list";
        Map<String, Object> dataMap = new HashMap<>();
        switch (cmd) {
            case 1001:
                LogUtil.debug("alpha", "VideoReportListener readReport mCmd:" + cmd + ",fp:" + fp);
                dataMap.put("fp", fp);
                break;
            case 16681058:
                // Example: a 16681058 reporter built while the player was at position 0 reports
                // the given fp with type "list". At any other position it reports fp 72, from
                // "100" and type "recommend_video".
                if (contentPosition == 0) {
                    dataMap.put("fp", fp);
                } else {
                    dataMap.put("fp", 72);
                    dataMap.put("from", "100");
                    type = "recommend_video";
                }
                break;
            case 4047:
                dataMap.put("fp", fp);
                type = "micro_video";
                break;
            case 2002:
                type = "video";
                break;
            case 2001:
                LogUtil.debug("alpha", "VideoReportListener readReport mCmd:" + cmd + ",fp:" + fp);
                dataMap.put("fp", fp);
                break;
            default:
        }
        dataMap.put("type", type);
        // Integer division gives whole seconds: 95500 becomes 95.
        dataMap.put("videoTime", totalTime / 1000);
        dataMap.put("cmd", cmd);
        dataMap.put("is_auto", autoFlag);
        dataMap.put("is_auto_play", isAutoPlay ? 1 : 0);
        if (!TextUtils.isEmpty(trackId)) {
            dataMap.put("trackId", trackId);
        }
        if (!TextUtils.isEmpty(albumId)) {
            dataMap.put("album_id", albumId);
        }
        // Also stores watchTime on the field, which reportData reads afterwards.
        watchTime = player.getWatchTime();
        Logger.debug("bravo", "watchTime->" + watchTime);
        dataMap.put("useTime", watchTime);
        DataTracker.newInnoEvent()
                .event("show")
                .platform("android")
                .page("video_details")
                .module("video_details")
                .action("pageLeave")
                .extendInfo(dataMap).track();
    }

    @Override
    public void startPrepare(Uri videoUri) {
        url = UriUtils.getPathFromUri(videoUri);
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onLoadStart(int percent) {
        blockCount++;
        // Each load start counts as one stall, which onLoadEnd or destroy closes. Example: start
        // at 5000 ms and end at 5800 ms add 800 to blockTime.
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void updatePlayDuration(long current, long total) {
        // Example: 30000 of 120000 gives 25. With total 0 the float division gives NaN or
        // Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
        destroyPercent = (int) (current * 100f / total);
    }

    @Override
    public void onLoadEnd(int percent) {
        accumulateBlockTime();
        addBufferingTime(percent);
    }

    public void accumulateBlockTime() {
        // loadStartTime 0 means no stall is open, so repeated end or destroy calls add nothing.
        if (loadStartTime > 0) {
            blockTime += SystemClock.elapsedRealtime() - loadStartTime;
            loadStartTime = 0;
        }
    }

    public void addBufferingTime(int percent) {
        // Sums the percent values passed to onLoadEnd, not a duration.
        this.bufferingUseTime += percent;
    }

    public void setExtra(Map<String, Object> kv) {
        // A null map keeps the current one. Otherwise the caller's map is held by reference, so
        // reset clears it as well.
        if (null != kv) {
            extraParams = kv;
        }
    }

    private void reportData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("video_vv", videoVv);
            jsonObject.putOpt("url", url);
            jsonObject.putOpt("click_pause_num", pauseCount);
            jsonObject.putOpt("completion_num", completionCount);
            jsonObject.putOpt("error_code", errorCode);
            jsonObject.putOpt("first_play_time", firstPlayTime);
            jsonObject.putOpt("render_use_time", renderUseTime);
            jsonObject.putOpt("block_num", blockCount);
            jsonObject.putOpt("block_time", blockTime);
            jsonObject.putOpt("total_time", totalTime);
            jsonObject.putOpt("watch_time", watchTime);
            jsonObject.putOpt("destroy_current_percent", destroyPercent);
            sdkReport.putOpt("bufferingCount", blockCount);
            sdkReport.putOpt("bufferingUseTime", bufferingUseTime);
            sdkReport.putOpt("in_ip", IpUtils.getIpAddress());
            jsonObject.putOpt("sdk_report", sdkReport);
            jsonObject.putOpt("sdk2", sdk2Report);
            // Extras go in last and overwrite any built-in key of the same name. putOpt skips null
            // values, so a null url, or a sdk2Report left null by reset, omits that key.
            Iterator<Map.Entry<String, Object>> iterator = extraParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                jsonObject.putOpt(entry.getKey(), entry.getValue());
            }
            Logger.error("VideoDataWatcher", "上报：" + jsonObject.toString());
            Logger.error("admission", "render_use_time:" + renderUseTime);
            // from may be null, as the constructor allows.
            ReportHelper.reportJsonEvent(cmd, from, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the per-report extras and SDK objects; counters and timings such as videoVv,
     * pauseCount and blockTime keep their values.
     */
    public void reset() {
        extraParams.clear();
        bufferingUseTime = 0;
        sdkReport = new JSONObject();
        sdk2Report = null;
    }

    public void setAutoFlag(int mAutoFlag) {
        this.autoFlag = mAutoFlag;
    }

    public void setSdkInfo(JSONObject info) {
        sdkInfo = info;
    }
}
