/*
 * Maps the read-length gift through Gson: coins granted, an experiment flag, time left before the
 * next gift, bonus and multiplier.
 */
package com.norvarel.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;

public class ReadTimerRewardsModel {

    @SerializedName("gift_coins")
    public int giftCoins;

    @SerializedName("ab")
    public int abTest;

    @SerializedName("again_need_time")
    public long againNeedTime;

    @SerializedName("bonus")
    public int bonus;

    @SerializedName("multiple")
    public int multiple;

    @Override
    public String toString() {
        // giftCoins is labelled singleDayReward and againNeedTime is labelled secondsLeft in this
        // text.
        return "ReadTimerRewardsModel:" +
                        "[ singleDayReward = " + giftCoins +
                        ", secondsLeft = " + againNeedTime +
                        ", bonus = " + bonus +
                        ",ab = " + abTest +
                        ",multiple = " + multiple;
    }
}
