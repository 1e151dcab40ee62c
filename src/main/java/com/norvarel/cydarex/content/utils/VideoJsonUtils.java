/*
 * Builds a JSON object holding the serialized VideoModel under video_info, its h265 switch,
 * content type 3, and the quality format mapped from defaultFormat.
 */
package com.norvarel.cydarex.content.utils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.cydarex.content.base.utils.VideoDefinitionUtil;
import com.zenlarex.cydarex.content.model.VideoModel;

import org.json.JSONObject;

public class VideoJsonUtils {
    public static JSONObject toVideoInfoJson(VideoModel data) {
        JSONObject object = new JSONObject();
        // An exception stops the filling, and the object is returned with the fields added so far.
        // A null data ends this way.
        try {
            object.put("video_info", new JSONObject(JSONUtils.toJson(data)));
            object.put("h265_switch", data.h265_switch);
            object.put("content_type", 3);
            object.put("user_format", VideoDefinitionUtil.getQualityFormat(data.defaultFormat));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
