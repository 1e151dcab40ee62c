/*
 * One timed task, taken either from the config tasks map or from next_task in a report reply. It
 * holds the id, node, countdown time and coin amount.
 */
package com.zenlarex.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReadTimerTaskModel implements Serializable {

    private static final long serialVersionUID = 5314489338919296654L;

    @SerializedName("id")
    public int id;

    // 任务节点
    @SerializedName("node")
    public int node;

    // 任务倒计时
    @SerializedName("time")
    public int time;

    // 该任务获得的金币量
    @SerializedName("amount")
    public int amount;
}
