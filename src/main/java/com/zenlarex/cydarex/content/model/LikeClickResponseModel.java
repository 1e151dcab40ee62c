package com.zenlarex.cydarex.content.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Has no setters, so the values only arrive by deserialization.
 */
public class LikeClickResponseModel implements Serializable {

    /**
     * Kept fixed so instances serialized earlier still deserialize after fields change.
     */
    private static final long serialVersionUID = -8976651622743143356L;
    @SerializedName("like_num")
    private int likeNum;
    @SerializedName("like_num_show")
    private String likeNumShow;

    public int getLikeNum() {
        return likeNum;
    }

    public String getLikeNumShow() {
        return likeNumShow;
    }
}
