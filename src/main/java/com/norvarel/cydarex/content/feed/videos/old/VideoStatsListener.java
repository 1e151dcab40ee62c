/*
 * Media player listener that gathers the fields of a playback stats event. The constructor takes
 * the player's content position and stores the page, type, definition, event type, session tag and
 * auto-play flag, and setters add progress and extra JSON. Callers can read and change params and
 * eventType directly.
 */
package com.norvarel.cydarex.content.feed.videos.old;

import android.support.annotation.Nullable;

import com.norvarel.cydarex.videoplayer.core.IMediaPlayerControl;
import com.norvarel.cydarex.videoplayer.core.SimpleMediaPlayerListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoStatsListener extends SimpleMediaPlayerListener {

    public Map<String, Object> params = new HashMap<>();
    public String eventType;
    private IMediaPlayerControl player;

    // event stats params
    private int contentPosition;
    private int videoType;
    private String pageFrom;
    private int definition;
    private boolean autoPlayFlag;
    private int progress;
    private JSONObject statsParams;
    private JSONObject extra;
    private JSONObject eventParams;
    private String sessionTag;

    public VideoStatsListener(IMediaPlayerControl player, int videoType, @Nullable String pageFrom,
                              int definition, String eventType, String sessionTag, boolean autoPlayFlag) {
        this.player = player;
        // Read once at construction, so later changes in the player do not show here.
        this.contentPosition = player.getContentPosition();
        this.pageFrom = pageFrom;
        this.videoType = videoType;
        this.definition = definition;
        this.eventType = eventType;
        this.autoPlayFlag = autoPlayFlag;
        // statsParams and eventParams start as empty objects, while extra stays null until
        // setExtra is called.
        this.statsParams = new JSONObject();
        this.eventParams = new JSONObject();
        this.sessionTag = sessionTag;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

}
