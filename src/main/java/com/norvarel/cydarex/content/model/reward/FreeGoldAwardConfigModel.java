/*
 * Reward settings read from JSON by Gson, and movable between Android components as a Parcelable
 * or as Serializable. The Parcel constructor and writeToParcel must handle the fields in the same
 * order, with the amount options list last, or unparcelling shifts values into the wrong fields.
 * RewardConfigModel builds its own config from the title, default, tips and amount options held
 * here.
 */
package com.norvarel.cydarex.content.model.reward;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FreeGoldAwardConfigModel implements Parcelable, Serializable{
    @SerializedName("activity_remind")
    private String activityRemind;

    @SerializedName("default")
    private int defaultX;

    @SerializedName("free_reward")
    private int freeReward;

    @SerializedName("free_tips")
    private String freeTips;

    @SerializedName("ranking_list_tag")
    private int rankingListTag;

    @SerializedName("reward_title")
    private String title;

    @SerializedName("reward_remind")
    private String tips;

    @SerializedName("amount_options")
    private List<Integer> amountOptions;

    @SerializedName("free_reward_popup")
    private int freeRewardPopup;

    public FreeGoldAwardConfigModel() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: strings and ints, then
     * freeRewardPopup, then the list; reordering either side alone corrupts every later field.
     */
    protected FreeGoldAwardConfigModel(Parcel in) {
        activityRemind = in.readString();
        defaultX = in.readInt();
        freeReward = in.readInt();
        freeTips = in.readString();
        rankingListTag = in.readInt();
        title = in.readString();
        tips = in.readString();
        freeRewardPopup = in.readInt();
        // The list is a new ArrayList that readList fills, so after unparcelling amountOptions is
        // never the instance that was written.
        amountOptions = new ArrayList<>();
        in.readList(amountOptions, Integer.class.getClassLoader());
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; createFromParcel hands off to the
     * protected Parcel constructor.
     */
    public static final Creator<FreeGoldAwardConfigModel> CREATOR = new Creator<FreeGoldAwardConfigModel>() {
        @Override
        public FreeGoldAwardConfigModel createFromParcel(Parcel in) {
            return new FreeGoldAwardConfigModel(in);
        }

        @Override
        public FreeGoldAwardConfigModel[] newArray(int size) {
            return new FreeGoldAwardConfigModel[size];
        }
    };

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

    /**
     * Stores the caller's list itself, so later changes to that list show through
     * getAmountOptions.
     */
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

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityRemind);
        dest.writeInt(defaultX);
        dest.writeInt(freeReward);
        dest.writeString(freeTips);
        dest.writeInt(rankingListTag);
        dest.writeString(title);
        dest.writeString(tips);
        dest.writeInt(freeRewardPopup);
        // Written last to match the read order; ints go in as boxed values and come back through
        // the Integer class loader.
        dest.writeList(amountOptions);
    }
}
