/*
 * Holds a status code, four description strings and a novice flag. These are filled either by Gson
 * through the annotations or by the hand-written fromJSON parser, which returns null for empty or
 * malformed input rather than a half-filled model.
 */
package com.norvarel.cydarex.content.increase;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class IncreaseReadModel implements Serializable {

    @SerializedName(value = "status")
    public int status;

    @SerializedName(value = "video_desc")
    public String video_desc;

    @SerializedName(value = "unvideo_desc")
    public String unvideo_desc;

    @SerializedName(value = "before_timer_desc")
    public String before_timer_desc;

    @SerializedName(value = "end_timer_desc")
    public String end_timer_desc;

    @SerializedName(value = "newNoviceHand")
    public int newNoviceHand;

    public static IncreaseReadModel fromJSON(String json) {
        if (TextUtils.isEmpty(json)) return null;
        IncreaseReadModel model = null;
        try {
            JSONObject object = new JSONObject(json);
            model = new IncreaseReadModel();
            // The opt getters do not throw on missing keys: an absent int becomes 0 and an absent
            // string becomes "". Only the JSONObject constructor can reach the catch.
            model.status = object.optInt("status");
            model.video_desc = object.optString("video_desc");
            model.unvideo_desc = object.optString("unvideo_desc");
            model.before_timer_desc = object.optString("before_timer_desc");
            model.end_timer_desc = object.optString("end_timer_desc");
            model.newNoviceHand = object.optInt("newNoviceHand");
            return model;
        } catch (Exception ignore) {

        }

        return null;
    }
}
