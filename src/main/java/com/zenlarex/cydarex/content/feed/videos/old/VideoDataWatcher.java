/*
 * Collects playback metrics for one video and sends them as two "pageLeave" tracking events.
 * Callers write the public counters directly and use paired start/stop calls to accumulate watch
 * and buffering time from SystemClock.elapsedRealtime. report() sends a summary event keyed by
 * cmd, then a detail event carrying the counters, the sdk_report JSON and any extraInfo entries.
 * It then clears the per-report JSON and extras. The accumulated counters such as watchTime and
 * blockNum are not cleared by reset, so they keep growing across reports unless the caller zeroes
 * them.
 */
package com.zenlarex.cydarex.content.feed.videos.old;

import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.utils.IpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频数据采集
 */
public class VideoDataWatcher {
    /**
     * Copied into the root of the detail report after the standard keys, so an entry overrides a
     * standard key with the same name; cleared by reset.
     */
    public HashMap<String, Object> extraInfo = new HashMap<>();
    public int videoType;
    public long firstPlayTime;
    public long renderUseTime;
    public long totalTime;
    public long loadTime;
    public String url;
    public String stateTag;
    public int errorCode;
    public int completionNum;
    public int clickPauseNum;
    public int blockNum;
    public long watchTime;//观看时长
    /**
     * Set by the caller when buffering begins; stopBlockTiming adds the elapsed time to blockTime
     * and sets this back to 0.
     */
    public long blockStartTime;//开始进行缓冲的时间
    public long blockTime;//缓冲时间
    public String sourceTag;
    public int destroyCurrentPercent;
    public int videoVv;
    public String from;
    public String extraTag;
    public String videoId;

    /**
     * A value of 0 means watch timing is not running.
     */
    private long watchStartTime;
    private String trackId;
    private String albumId;
    private int fp;

    private int bufferingUseTime;
    private int cmd;
    private int isAuto;
    /**
     * Sent as sdk_report in the detail event; reset sets it to null and the next write recreates
     * it.
     */
    private JSONObject statsJson;
    private JSONObject sdk2Json;
    private String extraId;

    public VideoDataWatcher(int cmd, @Nullable String extraId, int fp, String trackId) {
        this.cmd = cmd;
        this.extraId = extraId;
        this.statsJson = new JSONObject();
        this.fp = fp;
        this.sdk2Json = new JSONObject();
        this.trackId = trackId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    /**
     * 开始计算观看时长
     */
    public void startWatchTiming() {
        // Calling this again before a stop overwrites the start, so the running interval is
        // discarded rather than added.
        watchStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * 停止计算观看时长
     */
    public void stopWatchTiming() {
        // The greater-than-0 guard turns a second stop into a no-op. Example: started at 10000 ms
        // and stopped at 25000 ms adds 15000 to watchTime.
        if (watchStartTime > 0) {
            watchTime += SystemClock.elapsedRealtime() - watchStartTime;
            watchStartTime = 0;
        }
    }

    public void setSdk2Json(JSONObject json){
        sdk2Json = json;
    }
    /**
     * 停止计算缓冲时长
     */
    public void stopBlockTiming() {
        // The same guard as stopWatchTiming: for example, a blockStartTime of 4000 ms and a stop
        // at 6500 ms adds 2500 to blockTime.
        if (blockStartTime > 0) {
            blockTime += SystemClock.elapsedRealtime() - blockStartTime;
            blockStartTime = 0;
        }
    }

    /**
     * Recreates statsJson if reset cleared it. putOpt skips the write when the key or value is
     * null.
     */
    public <E> void putSdkField(String key, E value) {
        try {
            if (statsJson == null) {
                statsJson = new JSONObject();
            }
            statsJson.putOpt(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accumulates separately from blockTime and is reported as bufferingUseTime inside sdk_report.
     */
    public void addBufferingTime(int time) {
        bufferingUseTime = bufferingUseTime + time;
    }

    /**
     * The summary goes out first, then the detail. reset must come last because the detail event
     * reads statsJson and extraInfo.
     */
    public void report() {
        reportShow();
        reportDetail();
        reset();
    }

    private void reportDetail() {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", videoId);
            params.put("from", from);
            params.put("video_vv", videoVv);
            params.put("url", url);
            params.put("click_pause_num", clickPauseNum);
            params.put("completion_num", completionNum);
            params.put("error_code", errorCode);
            params.put("first_play_time", firstPlayTime);
            params.put("render_use_time", renderUseTime);
            params.put("block_num", blockNum);
            params.put("block_time", blockTime);
            params.put("total_time", totalTime);
            params.put("watch_time", watchTime);
            params.put("destroy_current_percent", destroyCurrentPercent);
            if (statsJson == null) {
                statsJson = new JSONObject();
            }
            // bufferingCount mirrors blockNum, so both reports of buffering stay in step.
            statsJson.putOpt("bufferingCount", blockNum);
            statsJson.putOpt("bufferingUseTime", bufferingUseTime);
            statsJson.putOpt("in_ip", IpUtils.getIpAddress());
            params.put("sdk_report", statsJson);
            params.put("sdk2",sdk2Json);

            // extra fields go into the root of the report
            Set<Map.Entry<String, Object>> extras = extraInfo.entrySet();
            for (Map.Entry<String, Object> extra:extras) {
                params.put(extra.getKey(), extra.getValue());
            }
            Logger.d("VideoDataWatcher",  "上报：" + params.toString());
            Logger.d("admission", "render_use_time:" + renderUseTime);
            // These keys are added after the log line, so they are missing from the log and
            // override any extraInfo entry with the same name.
            params.put("useTime", watchTime);
            params.put("type", "news");
            // fp is sent as a string here but as an int in the summary event.
            params.put("fp", "" + fp);
            DataTracker.newInnoEvent().event("show").platform("android").page("video_details").module("video_details").action("pageLeave").extendInfo(params).track();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reportShow() {
        HashMap<String, Object> params = new HashMap<>();
        String type = "";
        // cmd selects the type label; any unlisted value falls back to "list".
        switch (cmd) {
            case 2001: {
                type = "list";
                break;
            }
            case 16681087: {
                type = "lockscreen";
                break;
            }
            case 2002: {
                type = "video";
                break;
            }
            case 4047: {
                type = "micro_video";
                params.put("fp", fp);
                break;
            }
            default:
                type = "list";
                break;

        }
        params.put("type", type);
        // Integer division truncates: a totalTime of 95500 gives 95.
        params.put("videoTime", totalTime / 1000);

        params.put("cmd", cmd);
        params.put("is_auto", isAuto);
        params.put("fp", fp);
        // trackId and album_id are sent only when they are non-empty.
        if (!TextUtils.isEmpty(trackId)) {
            params.put("trackId",trackId);
        }
        if (!TextUtils.isEmpty(albumId)) {
            params.put("album_id", albumId);
        }

        params.put("useTime", watchTime);
        DataTracker.newInnoEvent().event("show").platform("android").page("video_details").module("video_details").action("pageLeave").extendInfo(params).track();

    }

    /**
     * Clears only per-report data: extras, bufferingUseTime and both JSON objects, whose next use
     * recreates or replaces them.
     */
    public void reset() {
        extraInfo.clear();
        bufferingUseTime = 0;
        statsJson = null;
        sdk2Json = null;
    }

    public void setAutoPlay(int isAuto) {
        this.isAuto = isAuto;
    }
}
