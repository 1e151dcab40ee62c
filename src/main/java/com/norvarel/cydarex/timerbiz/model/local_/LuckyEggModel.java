/*
 * Carries the lucky egg state returned by the server through Gson keys: slot id, bonus, remaining
 * count, progress, claim status (1 unclaimed, 2 claimed), jump image and text, and ad payload.
 * Custom writeObject and readObject keep the JsonObject out of default serialization. They store
 * it as its JSON text after the default fields and parse it back on read.
 */
package com.norvarel.cydarex.timerbiz.model.local_;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

public class LuckyEggModel implements Serializable {
    public static final int STATUS_LUCKY_EGG_NOT_REWARDS = 1;//吉祥蛋未领取
    public static final int STATUS_LUCKY_EGG_REWARDS = 2;//吉祥蛋已领取

    @SerializedName("adslotid")
    public String adslotid;

    @SerializedName("bonus")
    public int bonus;//本次领取的数量
    @SerializedName("count")
    public int surplusCount;//剩余吉祥蛋数量
    @SerializedName("amount")
    public int amount;

    @SerializedName("finish_count")
    public int finishCount;
    @SerializedName("cur_count")
    public int curCount;

    @SerializedName("status")
    public int status;//1为吉祥蛋未领取，2为吉祥蛋已领取
    @SerializedName("jump_image")
    public String jumpImage;
    @SerializedName("jump_text")
    public String jumpText;
    @SerializedName("is_lucky_ad")
    public int isLuckyAd;
    @SerializedName("ext_info")
    public String extInfo;

    @SerializedName("lucky_egg_ad")
    public JsonObject luckyEggAd;

    /**
     * The field is cleared so defaultWriteObject skips the JsonObject, and it is restored in
     * finally even if the write throws. Its string form, or null, is then appended as one extra
     * object.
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

    /**
     * After the default fields, a String is parsed back into a JsonObject; a null or non-string
     * value leaves luckyEggAd null. Streams that end without the extra object raise
     * OptionalDataException, which is ignored.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            Object json = in.readObject();
            if (json instanceof String) {
                luckyEggAd = new JsonParser().parse((String) json).getAsJsonObject();
            }
        } catch (OptionalDataException e) {
            // data written without the extra JSON string
        }
    }
}
