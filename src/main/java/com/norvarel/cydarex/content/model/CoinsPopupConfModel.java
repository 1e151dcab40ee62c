/*
 * Describes a popup about earning coins. It holds account figures, a video ad config, a patch ad
 * config, a reading popup, a free-form extra-info string and an optional activity link, all mapped
 * from JSON keys by Gson annotations. The fromJson and toJson overrides inherited from
 * AbsJsonObjectAdapter are empty. Going through the IJsonReader path therefore leaves every field
 * at its initial value, and going through IJsonWriter emits nothing.
 */
package com.norvarel.cydarex.content.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * 赚金币弹窗配置
 */
public class CoinsPopupConfModel extends AbsJsonObjectAdapter implements Serializable {
    @SerializedName(value = "account_info")
    public AccountInfo accountInfo;

    @SerializedName(value = "video_ad_conf")
    public VideoAdConfModel videoAdConf;

    @SerializedName(value = "patch_ad_conf")
    public AdConfModel patchAdConf;

    @SerializedName(value = "read_pup")
    public ReadPup read_pup;

    @SerializedName(value = "ext_info")
    public String extInfo;

    @SerializedName(value = "activity")
    public Activity activity;

    /**
     * The initializer keeps 1 when the key is missing and the object is built through the implicit
     * no-argument constructor.
     */
    @SerializedName(value = "is_close")
    public int isClose = 1;  // 0:开启，1：关闭


    /**
     * 是否为空
     *
     * @return true 空，false 不空
     */
    public boolean isEmpty() {
        // Only the account and the two ad configs count. A model with just read_pup, ext_info or
        // activity set still reports empty.
        return videoAdConf == null && patchAdConf == null && accountInfo == null;
    }

    public boolean isActivity() {
        // Both text and url must be non-empty. An activity with text but an empty url counts as
        // absent.
        return activity != null && !TextUtils.isEmpty(activity.txt) && !TextUtils.isEmpty(activity.url);
    }

    public static class Activity implements Serializable {

        @SerializedName(value = "txt")
        public String txt;

        @SerializedName(value = "url")
        public String url;

    }

    /**
     * Fields are private, so callers read and change them only through the getters and setters
     * below.
     */
    public static class ReadPup implements Serializable {
        @SerializedName(value = "hot_url")
        private String hot_url;

        @SerializedName(value = "btn_content")
        private String btn_content;  //文本

        @SerializedName(value = "amount")
        private int amount;

        @SerializedName(value = "auto_time")
        private int auto_time;  //自动关闭时间

        @SerializedName(value = "hit_ab")
        private int hit_ab; //是否命中ab实验  0：没命中ab实验，1：命中ab实验

        @SerializedName(value = "seconds")
        private int seconds;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getBtn_content() {
            return btn_content;
        }

        public void setBtn_content(String btn_content) {
            this.btn_content = btn_content;
        }

        public String getHot_url() {
            return hot_url;
        }

        public void setHot_url(String hot_url) {
            this.hot_url = hot_url;
        }

        public int getAuto_time() {
            return auto_time;
        }

        public void setAuto_time(int auto_time) {
            this.auto_time = auto_time;
        }

        public int getHit_ab() {
            return hit_ab;
        }

        public void setHit_ab(int hit_ab) {
            this.hit_ab = hit_ab;
        }

        public int getSeconds() {
            return seconds;
        }

        public void setSeconds(int seconds) {
            this.seconds = seconds;
        }
    }

    public static class AccountInfo implements Serializable {
        @SerializedName(value = "coins")
        public int coins;   // 我的趣币

        @SerializedName(value = "balance")
        public float balance;   // 可提现金额
    }

    /**
     * Inherits slotId, isMultiSdk and amount from AdConfModel, so the video ad object is read from
     * those keys as well as its own four.
     */
    public static class VideoAdConfModel extends AdConfModel implements Serializable {
        @SerializedName(value = "auto_time")
        public int autoTime;    // 自动关闭时间

        @SerializedName(value = "resource_type")
        public int resourceType;    // 资源类型

        @SerializedName(value = "btn_txt")
        public String btnTxt;   // 按钮文案

        @SerializedName(value = "tips_txt")
        public String tipsTxt;  // 提示文案
    }

    public static class AdConfModel implements Serializable {
        @SerializedName(value = "slot_id")
        public String slotId;   // 广告 slotId

        @SerializedName(value = "is_multi_sdk")
        public int isMultiSdk;  // 是否识别多SDK，0:不识别，1:识别

        @SerializedName(value = "amount")
        public int amount;  //	奖励数量
    }

    /**
     * Empty: parsing through the adapter sets nothing, so, for example, isClose stays 1 and every
     * reference field stays null.
     */
    @Override
    public void fromJson(IJsonReader adapter) {

    }

    /**
     * Empty: writing through the adapter emits no fields for this model.
     */
    @Override
    public void toJson(IJsonWriter adapter) throws IOException {

    }
}
