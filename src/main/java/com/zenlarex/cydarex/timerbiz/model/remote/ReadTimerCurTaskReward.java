/*
 * Reward figures for the task just finished, read from curr_task in a report reply: the multiplier
 * and the reading reward amount.
 */
package com.zenlarex.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReadTimerCurTaskReward implements Serializable {

    private static final long serialVersionUID = 4602172996155219289L;

    // 记录倍率
    @SerializedName("times")
    public int multipleTime;

    // 阅读奖励
    @SerializedName("amount")
    public int amount;
}
