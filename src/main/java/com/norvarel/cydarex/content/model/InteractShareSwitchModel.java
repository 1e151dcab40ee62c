/*
 * Holds share-related switches and limits: five int settings and one tips string, filled by Gson
 * through the @SerializedName keys and carried between components as a Parcelable. Unlike the
 * adapter models in this package it has no fromJson or toJson, so Gson reflection is its only JSON
 * path. The Parcel constructor must read the five ints and the string in the order writeToParcel
 * writes them.
 */
package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InteractShareSwitchModel implements Parcelable {

    /**
     * Switches are stored as plain ints, so whatever number the source sends is kept; nothing here
     * maps them to booleans.
     */
    @SerializedName("first_remind_switch")
    private int first_remind_switch;
    @SerializedName("share_icon_show_switch")
    private int share_icon_show_switch;
    @SerializedName("share_daily_limit_per_content")
    private int share_daily_limit_per_content;
    @SerializedName("share_daily_limit")
    private int share_daily_limit;
    @SerializedName("share_success_reward_coin")
    private int share_success_reward_coin;
    @SerializedName("share_success_tips")
    private String share_success_tips;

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
     * Writes the five ints first and the string last; the Parcel constructor reads them back in
     * that exact sequence, so a new field must be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(first_remind_switch);
        parcel.writeInt(share_icon_show_switch);
        parcel.writeInt(share_daily_limit_per_content);
        parcel.writeInt(share_daily_limit);
        parcel.writeInt(share_success_reward_coin);
        parcel.writeString(share_success_tips);
    }

    /**
     * Leaves every int at 0 and the tips string null until setters or Gson fill them.
     */
    public InteractShareSwitchModel() {
    }

    protected InteractShareSwitchModel(Parcel in) {
        first_remind_switch = in.readInt();
        share_icon_show_switch = in.readInt();
        share_daily_limit_per_content = in.readInt();
        share_daily_limit = in.readInt();
        share_success_reward_coin = in.readInt();
        share_success_tips = in.readString();
    }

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
        return 0;
    }
}
