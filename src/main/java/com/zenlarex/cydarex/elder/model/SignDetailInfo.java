/*
 * Holds sign-in details parsed by Gson: two maps from string keys to integer amounts, plus integer
 * counters and flags for continuation, enable, today and the next day's amount. The accessors hand
 * out the stored map references directly rather than copies. toString prints every field.
 */
package com.zenlarex.cydarex.elder.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SignDetailInfo {

    /**
     * Keys come from JSON object keys, so they are strings. If the amount key is missing from the
     * JSON, the map stays null.
     */
    @SerializedName("amount")
    private Map<String,Integer> amount;
    @SerializedName("continuation")
    private int continuation;
    @SerializedName("enable")
    private int enable;
    @SerializedName("today")
    private int today;
    @SerializedName("tomorrow_amount")
    private int tomorrowAmount;
    @SerializedName("ext_reward")
    private Map<String,Integer> extReward;

    public Map<String,Integer> getAmount() {
        return amount;
    }

    public void setAmount(Map<String,Integer> amount) {
        this.amount = amount;
    }

    public int getContinuation() {
        return continuation;
    }

    public void setContinuation(int continuation) {
        this.continuation = continuation;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public int getTomorrowAmount() {
        return tomorrowAmount;
    }

    public void setTomorrowAmount(int tomorrowAmount) {
        this.tomorrowAmount = tomorrowAmount;
    }

    public Map<String, Integer> getExtReward() {
        return extReward;
    }

    public void setExtReward(Map<String, Integer> extReward) {
        this.extReward = extReward;
    }

    @Override
    public String toString() {
        // Prints each map through its own toString, so a null map shows as null.
        return "SignDetailInfo{" +
                "amount=" + amount +
                ", continuation=" + continuation +
                ", enable=" + enable +
                ", today=" + today +
                ", tomorrowAmount=" + tomorrowAmount +
                ", extReward=" + extReward +
                '}';
    }
}
