package com.norvarel.cydarex.content.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * This class is read only through Gson names and Java serialization. A list whose key is absent
 * stays null.
 */
@Keep
public class VideoRuleConfigModel implements Serializable {

    private static final long serialVersionUID = -6257532816132500370L;

    /**
     * Each entry pairs a video length range, from min to max, with a play time.
     */
    public static class ItemEntity implements Serializable {

        private static final long serialVersionUID = 7377794809825815820L;

        /**
         * 判断条件 -开始
         */
        @SerializedName("video_length_min")
        public int videoLengthMin;
        /**
         * 判断条件 -结束
         */
        @SerializedName("video_length_max")
        public int videoLengthMax;
        /**
         * 播放时间
         */
        @SerializedName("play_time")
        public float playTime;
    }

    @SerializedName("qdp")
    public List<ItemEntity> qdp;

    @SerializedName("qtg")
    public List<ItemEntity> qtg;

    @SerializedName("mp4")
    public List<ItemEntity> mp4;
}
