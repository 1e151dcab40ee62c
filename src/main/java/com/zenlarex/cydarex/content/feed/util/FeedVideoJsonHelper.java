/*
 * Builds the JSON payload for a video: the whole VideoModel serialized as a nested object, its
 * h265 switch, a fixed content type of 3, and the playback format chosen by VideoQualityUtil.
 */
package com.zenlarex.cydarex.content.feed.util;

import com.norvarel.framework.core.utils.JSONUtils;
import com.zenlarex.cydarex.content.model.VideoModel;

import org.json.JSONObject;

public class FeedVideoJsonHelper {

    public static JSONObject toVideoJson(VideoModel videoModel) {
        JSONObject json = new JSONObject();

        try {
            json.put("video_info", new JSONObject(JSONUtils.toJSONString(videoModel)));
            json.put("h265_switch", videoModel.h265_switch);
            json.put("content_type", 3);
            json.put("user_format", VideoQualityUtil.getQualityFormat(videoModel.defaultFormat));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }
}
