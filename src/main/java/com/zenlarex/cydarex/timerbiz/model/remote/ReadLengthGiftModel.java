/*
 * Gson model of the reading-time gift returned in report replies, filled through the serialized
 * key names.
 */
package com.zenlarex.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;

/**
 * 定时任务奖励数据
 */
public class ReadLengthGiftModel{

    // 金币总量
    @SerializedName("gift_coins")
    public int giftCoins;

    @SerializedName("again_need_time")
    public long againNeedTime;

    @SerializedName("multiple")
    public int multiple;

    @SerializedName("bonus")
    public int bonus;

    @SerializedName("ab")
    public int abFlag;

    @Override
    public String toString() {
        // The labels differ from the field names; for example giftCoins prints as singleDayReward
        // and againNeedTime as secondsLeft.
        return "ReadTimerRewardsModel:[ singleDayReward = " + giftCoins + ", secondsLeft = " + againNeedTime + ", bonus = " + bonus + ",ab = " + abFlag + ",multiple = " + multiple ;
    }
}
