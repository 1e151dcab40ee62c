package com.zenlarex.cydarex.taskcenter.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reward of a watched sign-in ad (/millpoint/sign/adDone, /millpoint/sign/signAdDone).
 */
public class AdDoneBean {

    @SerializedName("amount")
    private int amount;

    public int getAmount() {
        return amount;
    }
}
