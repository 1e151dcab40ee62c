/*
 * Holds a coin popup configuration parsed from JSON by Gson, with each field tied to a snake_case
 * key through SerializedName. The top-level object groups account figures, a video ad slot, a
 * patch ad slot, an activity link and a read popup block. Each of these is a nested Serializable
 * class, so the whole tree can travel with Java serialization. isEmpty and isActivity give callers
 * quick checks on whether the ad and account parts, or the activity link, are usable.
 */
package com.zenlarex.cydarex.elder.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;
import java.io.Serializable;

public class CoinsPopupConfModel extends AbsJsonObjectAdapter implements Serializable
{

    @SerializedName("account_info")
    public AccountInfo accountInfo;
    @SerializedName("video_ad_conf")
    public VideoAdConfModel videoAdConf;
    @SerializedName("patch_ad_conf")
    public AdConfModel patchAdConf;
    @SerializedName("is_close")
    public int isClose = 1;
    @SerializedName("ext_info")
    public String extInfo;
    @SerializedName("activity")
    public Activity activity;
    @SerializedName("read_pup")
    public ReadPup read_pup;

    @Override
    public void fromJson(IJsonReader r)
    {

    }

    @Override
    public void toJson(IJsonWriter w) throws IOException
    {

    }

    public boolean isEmpty()
    {
        // True only when the video ad, patch ad and account blocks are all null. extInfo,
        // activity, read_pup and isClose are ignored, so a response that carries only an activity
        // still counts as empty.
        return videoAdConf == null
                && patchAdConf == null
                && accountInfo == null;
    }

    public boolean isActivity()
    {
        // Needs a non-null activity whose txt and url are both non-empty. TextUtils.isEmpty treats
        // null and "" alike, so either field missing or blank makes this false.
        return activity != null
                && !TextUtils.isEmpty(activity.txt)
                && !TextUtils.isEmpty(activity.url);
    }

    /**
     * Extends AdConfModel, so a video slot also reads amount, slot_id and is_multi_sdk from the
     * same JSON object, next to its own display fields.
     */
    public static class VideoAdConfModel extends AdConfModel implements Serializable
    {

        @SerializedName("auto_time")
        public int autoTime;
        @SerializedName("btn_txt")
        public String btnTxt;
        @SerializedName("resource_type")
        public int resourceType;
        @SerializedName("tips_txt")
        public String tipsTxt;

    }

    public static class AdConfModel implements Serializable
    {

        @SerializedName("amount")
        public int amount;
        /**
         * 广告位ID
         */
        @SerializedName("slot_id")
        public String slotId;
        @SerializedName("is_multi_sdk")
        public int isMultiSdk;

    }

    public static class AccountInfo implements Serializable
    {

        @SerializedName("coins")
        public int coins;
        @SerializedName("balance")
        public float balance;

    }

    public static class Activity implements Serializable
    {
        @SerializedName("txt")
        public String txt;
        @SerializedName("url")
        public String url;
    }

    /**
     * Fields are private and reached through getters and setters, unlike the public fields of the
     * sibling classes. Gson still fills them by reflection using the SerializedName keys.
     */
    public static class ReadPup implements Serializable
    {
        @SerializedName("amount")
        private int amount;
        @SerializedName("btn_content")
        private String btn_content;
        @SerializedName("seconds")
        private int seconds;
        @SerializedName("hot_url")
        private String hot_url;
        @SerializedName("hit_ab")
        private int hit_ab;
        @SerializedName("auto_time")
        private int auto_time;

        public int getAmount()
        {
            return amount;
        }

        public void setAmount(int amount)
        {
            this.amount = amount;
        }

        public String getBtn_content()
        {
            return btn_content;
        }

        public void setBtn_content(String btn_content)
        {
            this.btn_content = btn_content;
        }

        public String getHot_url()
        {
            return hot_url;
        }

        public void setHot_url(String hot_url)
        {
            this.hot_url = hot_url;
        }

        public int getAuto_time()
        {
            return auto_time;
        }

        public void setAuto_time(int auto_time)
        {
            this.auto_time = auto_time;
        }

        public int getHit_ab()
        {
            return hit_ab;
        }

        public void setHit_ab(int hit_ab)
        {
            this.hit_ab = hit_ab;
        }

        public int getSeconds()
        {
            return seconds;
        }

        public void setSeconds(int seconds)
        {
            this.seconds = seconds;
        }
    }

}
