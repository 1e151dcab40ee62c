/*
 * Holds the context for reporting one video's playback. The player control, source type, entrance,
 * report type, creation time and video type come in through the constructor. Session, video id,
 * play mode, start time, source, scene, category, extra params and position are filled in later
 * through setters. It overrides none of the callbacks inherited from SimpleMediaPlayerListener,
 * and its two JSON objects start empty and are not written to here.
 */
package com.norvarel.cydarex.content.videodetail.listener;

import android.support.annotation.Nullable;

import com.norvarel.cydarex.videoplayer.core.IMediaPlayerControl;
import com.norvarel.cydarex.videoplayer.core.SimpleMediaPlayerListener;

import java.util.Map;

import org.json.JSONObject;

public class VideoReportListener extends SimpleMediaPlayerListener {

    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;
    private static final String TAG = "c";

    private String category;
    private String source;
    private String scene;

    private String sessionId;
    private String videoId;

    private int playMode;

    /**
     * Public, so callers can read or change the report type after construction.
     */
    public String reportType;

    private JSONObject eventParams;
    private JSONObject extraJson;
    private long startTime;

    private int sourceType;
    private String entrance;

    private IMediaPlayerControl playerControl;
    private long createTime;

    private String videoType;

    /**
     * entrance may be null, as its annotation says. createTime arrives as an int and is widened
     * into the long field, so a caller cannot pass a value beyond int range.
     */
    public VideoReportListener(IMediaPlayerControl control, int sourceType, @Nullable String entrance, String type,
                               int createTime, String videoType) {
        this.playerControl = control;
        this.entrance = entrance;
        this.sourceType = sourceType;
        this.reportType = type;
        eventParams = new JSONObject();
        extraJson = new JSONObject();
        this.createTime = createTime;
        this.videoType = videoType;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Public, and setExtraParams stores the caller's map by reference, so later changes the caller
     * makes to that same map are visible through this field.
     */
    public Map<String, Object> extraParams;

    public void setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

}
