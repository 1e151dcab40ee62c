package com.zenlarex.cydarex.timerbiz.module.luckyegg;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Filled by Gson from the server payload. Field names can change freely, but each SerializedName
 * key must match the JSON.
 */
public class LuckyEggModel implements Serializable {

    @SerializedName("status")
    public int status;
    @SerializedName("bonus")
    public int bonus;
    @SerializedName("cur_count")
    public int curCount;
    @SerializedName("finish_count")
    public int finishCount;
    @SerializedName("amount")
    public int amount;
    /**
     * The JSON key is "count", not "surplus_count", so keep the annotation if the field is
     * renamed.
     */
    @SerializedName("count")
    public int surplusCount;
    @SerializedName("jump_text")
    public String jumpText;
    @SerializedName(("jump_image"))
    public String jumpImage;
    @SerializedName("adslotid")
    public String adslotid;

    @SerializedName("is_lucky_ad")
    public int isLuckyAd;

    @SerializedName("lucky_egg_ad")
    public JsonObject luckyEggAd;

    @SerializedName("ext_info")
    public String extInfo;

}
