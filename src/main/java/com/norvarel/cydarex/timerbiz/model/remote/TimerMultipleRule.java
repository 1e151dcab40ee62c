package com.norvarel.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Multiplier rule read from "promote_rule" in the report data.
 */
public class TimerMultipleRule implements Serializable {

    @SerializedName("double_tip")
    public String doubleTips;

    @SerializedName("finish_count")
    public int hasFinishCount;

    /**
     * Read as an int flag, not a boolean.
     */
    @SerializedName("is_continuous")
    public int isContinuous;

    // 跳转地址
    @SerializedName("skip_url")
    public String jumpUrl;

    @SerializedName("double_count")
    public int multipleCount;

    @SerializedName("double_times")
    public int multipleTimes;

    // 展示时间（秒）
    @SerializedName("show_second")
    public int showSecond;
}
