/*
 * Holds a reward amount, an extra reward and its flag, plus a few public display fields. It is
 * Serializable so it can travel with Java serialization.
 */
package com.zenlarex.cydarex.elder.model;

import java.io.Serializable;

public class SignInfoBean implements Serializable
{

    private int amount;
    private String reportTag;
    private int ext_reward;
    private int has_ext;
    private String lottieUrl;

    public int coinDay;
    public boolean isShowRedPacket;
    public String extTips;

    private int openAd;

    public int getAmount()
    {
        return amount;
    }

    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    public int getExt_reward()
    {
        return ext_reward;
    }

    public void setExt_reward(int ext_reward)
    {
        this.ext_reward = ext_reward;
    }

    public int getHas_ext()
    {
        return has_ext;
    }

    public void setHas_ext(int has_ext)
    {
        this.has_ext = has_ext;
    }

    /**
     * True only when has_ext is exactly 1; 0, 2 or any other value reads as no extra reward.
     */
    public boolean hasExt() {
        return has_ext == 1;
    }
}
