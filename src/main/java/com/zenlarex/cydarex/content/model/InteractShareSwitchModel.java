/*
 * Holds the share-and-like interaction settings, five int values and one tip string, which Gson
 * fills from the JSON keys in the @SerializedName annotations. It also moves between Android
 * components as a Parcelable. writeToParcel writes the five ints and then the string, and the
 * Parcel constructor reads them back in that same order. CREATOR hands that constructor to the
 * framework.
 */
package com.zenlarex.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InteractShareSwitchModel implements Parcelable {
    @SerializedName("first_remind_switch")
    private int first_remind_switch; //分享点赞引导开关
    @SerializedName("share_icon_show_switch")
    private int share_icon_show_switch; //分享点赞展示开关
    @SerializedName("share_daily_limit_per_content")
    private int share_daily_limit_per_content; //分享每个内容每日上限
    @SerializedName("share_daily_limit")
    private int share_daily_limit; //分享每日上限
    @SerializedName("share_success_reward_coin")
    private int share_success_reward_coin; //分享成功奖励金币数量
    @SerializedName("share_success_tips")
    private String share_success_tips; //分享成功提示

    public int getFirst_remind_switch() {
        return first_remind_switch;
    }

    public void setFirst_remind_switch(int first_remind_switch) {
        this.first_remind_switch = first_remind_switch;
    }

    public int getShare_icon_show_switch() {
        return share_icon_show_switch;
    }

    public void setShare_icon_show_switch(int share_icon_show_switch) {
        this.share_icon_show_switch = share_icon_show_switch;
    }

    public int getShare_daily_limit_per_content() {
        return share_daily_limit_per_content;
    }

    public void setShare_daily_limit_per_content(int share_daily_limit_per_content) {
        this.share_daily_limit_per_content = share_daily_limit_per_content;
    }

    public int getShare_daily_limit() {
        return share_daily_limit;
    }

    public void setShare_daily_limit(int share_daily_limit) {
        this.share_daily_limit = share_daily_limit;
    }

    public int getShare_success_reward_coin() {
        return share_success_reward_coin;
    }

    public void setShare_success_reward_coin(int share_success_reward_coin) {
        this.share_success_reward_coin = share_success_reward_coin;
    }

    public String getShare_success_tips() {
        return share_success_tips;
    }

    public void setShare_success_tips(String share_success_tips) {
        this.share_success_tips = share_success_tips;
    }

    /**
     * Android looks up this static field by name when it rebuilds the object from a Parcel.
     * createFromParcel only delegates to the protected Parcel constructor, and newArray supplies
     * typed arrays for list and array reads.
     */
    public static final Creator<InteractShareSwitchModel> CREATOR = new Creator<InteractShareSwitchModel>() {
        @Override
        public InteractShareSwitchModel createFromParcel(Parcel in) {
            return new InteractShareSwitchModel(in);
        }

        @Override
        public InteractShareSwitchModel[] newArray(int size) {
            return new InteractShareSwitchModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the stream carries only ints and a string, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields go out in declaration order: five ints, then the tip string. A new field must be
        // appended here and read at the same position in the Parcel constructor, or every later
        // read shifts onto the wrong value.
        parcel.writeInt(first_remind_switch);
        parcel.writeInt(share_icon_show_switch);
        parcel.writeInt(share_daily_limit_per_content);
        parcel.writeInt(share_daily_limit);
        parcel.writeInt(share_success_reward_coin);
        // writeString accepts a null tip, and readString on the other side returns null, so an
        // unset tip survives the round trip.
        parcel.writeString(share_success_tips);
    }

    /**
     * Gson and callers that build an instance by hand use this no-arg constructor, which leaves
     * every int at 0 and the tip null.
     */
    public InteractShareSwitchModel() {
    }

    /**
     * Mirrors writeToParcel read for read: five readInt calls, then readString.
     */
    protected InteractShareSwitchModel(Parcel in) {
        this.first_remind_switch = in.readInt();
        this.share_icon_show_switch = in.readInt();;
        this.share_daily_limit_per_content = in.readInt();
        this.share_daily_limit = in.readInt();
        this.share_success_reward_coin = in.readInt();
        this.share_success_tips = in.readString();
    }

}
