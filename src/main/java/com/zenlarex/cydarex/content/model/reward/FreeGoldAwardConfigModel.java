/*
 * Holds the reward settings that Gson fills from JSON keys such as "default", "amount_options" and
 * "free_reward", and can travel between Android components as a Parcelable or as a Serializable.
 * writeToParcel and the Parcel constructor must keep the same field order, because a Parcel is
 * read strictly in the order it was written. RewardConfigModel can be built from an instance, and
 * copies its title, default, tips and amount options.
 */
package com.zenlarex.cydarex.content.model.reward;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FreeGoldAwardConfigModel implements Parcelable, Serializable {

    /**
     * Filled from the JSON key "default"; the Java name differs from the key.
     */
    @SerializedName("default")
    private int defaultX;

    @SerializedName("free_tips")
    private String freeTips;

    @SerializedName("ranking_list_tag")
    private int rankingListTag;

    /**
     * Order of the selectable amounts follows the JSON array; the list may be null if the key is
     * absent.
     */
    @SerializedName("amount_options")
    private List<Integer> amountOptions;

    @SerializedName("reward_title")
    private String title;

    @SerializedName("reward_remind")
    private String tips;

    @SerializedName("free_reward")
    private int freeReward;

    @SerializedName("free_reward_popup")
    private int freeRewardPopup;

    @SerializedName("activity_remind")
    private String activityRemind;

    public String getActivityRemind() {
        return activityRemind;
    }

    public void setActivityRemind(String activityRemind) {
        this.activityRemind = activityRemind;
    }

    public int getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(int defaultX) {
        this.defaultX = defaultX;
    }

    public int getFreeReward() {
        return freeReward;
    }

    public void setFreeReward(int freeReward) {
        this.freeReward = freeReward;
    }

    public String getFreeTips() {
        return freeTips;
    }

    public void setFreeTips(String freeTips) {
        this.freeTips = freeTips;
    }

    public int getRankingListTag() {
        return rankingListTag;
    }

    public void setRankingListTag(int rankingListTag) {
        this.rankingListTag = rankingListTag;
    }

    public List<Integer> getAmountOptions() {
        return amountOptions;
    }

    public void setAmountOptions(List<Integer> amountOptions) {
        this.amountOptions = amountOptions;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getFreeRewardPopup() {
        return freeRewardPopup;
    }

    public void setFreeRewardPopup(int freeRewardPopup) {
        this.freeRewardPopup = freeRewardPopup;
    }

    public FreeGoldAwardConfigModel() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is activityRemind, defaultX, freeReward, freeTips, rankingListTag, title,
        // tips, freeRewardPopup, then the list; the Parcel constructor reads in exactly this
        // order.
        parcel.writeString(activityRemind);
        parcel.writeInt(defaultX);
        parcel.writeInt(freeReward);
        parcel.writeString(freeTips);
        parcel.writeInt(rankingListTag);
        parcel.writeString(title);
        parcel.writeString(tips);
        parcel.writeInt(freeRewardPopup);
        // The list goes last so every fixed-size field is read before it; adding a field means
        // inserting it at the same position in both methods.
        parcel.writeList(amountOptions);
    }

    /**
     * Mirrors writeToParcel step by step; reading one field out of order would shift every later
     * value into the wrong field.
     */
    protected FreeGoldAwardConfigModel(Parcel parcel) {
        activityRemind = parcel.readString();
        defaultX = parcel.readInt();
        freeReward = parcel.readInt();
        freeTips = parcel.readString();
        rankingListTag = parcel.readInt();
        title = parcel.readString();
        tips = parcel.readString();
        freeRewardPopup = parcel.readInt();
        // A fresh list is always assigned here, so after unparceling amountOptions is non-null
        // even if the sender's field was null.
        amountOptions = new ArrayList<>();
        // The Integer class loader is passed so the boxed amounts can be rebuilt from the Parcel.
        parcel.readList(amountOptions, Integer.class.getClassLoader());
    }


    public static final Parcelable.Creator<FreeGoldAwardConfigModel> CREATOR = new Parcelable.Creator<FreeGoldAwardConfigModel>() {

        @Override
        public FreeGoldAwardConfigModel createFromParcel(Parcel parcel) {
            return new FreeGoldAwardConfigModel(parcel);
        }

        @Override
        public FreeGoldAwardConfigModel[] newArray(int size) {
            return new FreeGoldAwardConfigModel[size];
        }
    };
}
