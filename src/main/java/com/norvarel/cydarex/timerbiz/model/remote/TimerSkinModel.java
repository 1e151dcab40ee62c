package com.norvarel.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Timer skin, read from "timer_skin" in both the config and the reset responses. Every field is a
 * string and is null when absent.
 */
public class TimerSkinModel implements Serializable {

    @SerializedName("timer_image")
    public String timerImage;

    @SerializedName("toast_text_color")
    public String toastTextColor;

    @SerializedName("toast_bg_color")
    public String toastBgColor;

    @SerializedName("toast_button_color")
    public String toastButtonColor;

    @SerializedName("coin_reward_anim")
    public String coinRewardAnim; // 飞金币动画

    @SerializedName("coin_reward_text")
    public String coinRewardText;
}
