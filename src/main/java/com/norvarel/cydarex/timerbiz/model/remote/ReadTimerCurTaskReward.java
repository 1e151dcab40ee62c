/*
 * Reward for the task just finished: the coin amount and the multiplier, read from the key times.
 */
package com.norvarel.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReadTimerCurTaskReward implements Serializable {

    private static final long serialVersionUID = 4602172996155219289L;

    @SerializedName("amount")
    public int amount;

    @SerializedName("times")
    public int multipleTime;

    public int getAmount() {
        return amount;
    }
}
