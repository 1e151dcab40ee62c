package com.norvarel.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Banner shown under the timer, read from "timer_banner" in the report and reset replies.
 */
public class ReadTimerBannerModel implements Serializable {

    @SerializedName("title")
    public String title;

    @SerializedName("sub_title")
    public String subTitle;

    @SerializedName("btn_text")
    public String btnText;

    // 跳转地址
    @SerializedName("url")
    public String url;

    @SerializedName("item_type")
    public int itemType;

    // 1: 跳原生页
    @SerializedName("jump_native")
    public int jumpNative;
}
