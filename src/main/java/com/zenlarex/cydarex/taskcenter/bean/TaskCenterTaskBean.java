/*
 * Describes one task entry: display text, reward coins, status and progress values.
 */
package com.zenlarex.cydarex.taskcenter.bean;

import com.google.gson.annotations.SerializedName;

public class TaskCenterTaskBean {
    public String key;
    public String title;
    public String sub_title;
    public long coin;
    public String button;
    public String icon;
    public int status;

    @SerializedName("scene_id")
    public int sceneId;
    @SerializedName("ad_slot_id")
    public String adSlotId;
    @SerializedName("goto")
    public String gotoStr;

    public String coin_title;
    public int progress_value;
    public int progress_max;

    public int ttl;
}
