package com.norvarel.cydarex.growth.sdk.share.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One share button of the share panel, as the server lists them.
 */
public class ShareBtnItem implements Serializable {

    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    /** 1: shown, 0: hidden. */
    @SerializedName("is_show")
    public int isShow;
}
