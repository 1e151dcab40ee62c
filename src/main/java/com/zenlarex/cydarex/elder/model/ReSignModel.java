/*
 * Holds a title, an amount, a broken flag, button text, a link and timing values, read from JSON
 * by Gson. It moves them between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and CREATOR is what the platform uses to
 * rebuild instances.
 */
package com.zenlarex.cydarex.elder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReSignModel implements Parcelable{

    @SerializedName("title")
    private String title;

    @SerializedName("amount")
    private int amount;

    @SerializedName("is_broken")
    private int isBroken;
    /**
     * 按钮文案
     */
    @SerializedName("btn_content")
    private String btn_content;
    @SerializedName("hot_url")
    private String hot_url;
    @SerializedName("auto_time")
    private int auto_time;
    @SerializedName("seconds")
    private int seconds;
    /**
     * ab标志
     */
    @SerializedName("hit_ab")
    private int hit_ab;

    public int getIsBroken() {
        return isBroken;
    }

    public void setIsBroken(int isBroken) {
        this.isBroken = isBroken;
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

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getHit_ab() {
        return hit_ab;
    }

    public void setHit_ab(int hit_ab) {
        this.hit_ab = hit_ab;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Kept public and empty so Gson and callers can build an instance without a Parcel.
     */
    public ReSignModel() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes strings and ints in a fixed order that the Parcel constructor reads back one for
        // one. A new field must be appended at the same position in both places, or every later
        // value shifts into the wrong field.
        parcel.writeString(btn_content);
        parcel.writeString(hot_url);
        parcel.writeInt(auto_time);
        parcel.writeInt(seconds);
        parcel.writeInt(hit_ab);
        parcel.writeInt(amount);
        parcel.writeInt(isBroken);
        parcel.writeString(title);
    }

    /**
     * Reads in exactly the write order: btn_content, hot_url, auto_time, seconds, hit_ab, amount,
     * isBroken, title.
     */
    protected ReSignModel(Parcel in) {
        this.btn_content = in.readString();
        this.hot_url = in.readString();
        this.auto_time = in.readInt();
        this.seconds = in.readInt();
        this.hit_ab = in.readInt();
        this.amount = in.readInt();
        this.isBroken = in.readInt();
        this.title = in.readString();
    }

    /**
     * The platform finds this static field by name to rebuild instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Creator<ReSignModel> CREATOR = new Creator<ReSignModel>() {
        @Override
        public ReSignModel createFromParcel(Parcel source) {
            return new ReSignModel(source);
        }

        @Override
        public ReSignModel[] newArray(int size) {
            return new ReSignModel[size];
        }
    };
}
