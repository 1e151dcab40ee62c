/*
 * One timed reading task: its id, time, coin amount and node count, used as the next task in
 * report results.
 */
package com.norvarel.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReadTimerTaskModel implements Serializable {

    private static final long serialVersionUID = 5314489338919296654L;

    @SerializedName("id")
    public int id;

    @SerializedName("time")
    public int time;

    @SerializedName("amount")
    public int amount;

    /**
     * Printed under the label nodes by ReadTimerNativeTaskModel.toString.
     */
    @SerializedName("node")
    public int node;


    public int getAmount() {
        return amount;
    }

    public int getTime() {
        return time;
    }
}
