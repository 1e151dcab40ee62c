/*
 * Gson-mapped lucky egg result holding progress counts, coin amounts, jump text and image, an ad
 * slot and a raw lucky_egg_ad JSON object. Custom writeObject and readObject keep it
 * Java-serializable by storing that JSON object as a string.
 */
package com.zenlarex.cydarex.timerbiz.module.luckyegg;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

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
     * The JSON key "count" fills surplusCount, not curCount.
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

    /**
     * Gson's JsonObject is not Serializable, so it is nulled during the default write and restored
     * in finally even if writing throws, then written afterwards as its JSON text, or null.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        JsonObject ad = luckyEggAd;
        luckyEggAd = null;
        try {
            out.defaultWriteObject();
        } finally {
            luckyEggAd = ad;
        }
        out.writeObject(ad == null ? null : ad.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            Object json = in.readObject();
            // Only a String is parsed back; a written null leaves luckyEggAd null.
            if (json instanceof String) {
                luckyEggAd = new JsonParser().parse((String) json).getAsJsonObject();
            }
        } catch (OptionalDataException e) {
            // data written without the extra JSON string
        }
    }
}
