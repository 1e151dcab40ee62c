/*
 * Carries a completion result that Gson fills from the JSON keys named in each SerializedName, and
 * that can also travel through an Android Parcel. The Parcel form is positional. writeToParcel
 * writes completeNum, desc, rewardAmount, extraAmount and isDouble in that order, and the Parcel
 * constructor reads them back in the same order, so the two must change together. CREATOR rebuilds
 * instances through that constructor.
 */
package com.zenlarex.cydarex.taskcenter.treasurebox;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TaskCenterTreasureBoxCompleteModel implements Parcelable {

    @SerializedName("completeNum")
    private int completeNum;
    @SerializedName("desc")
    private String desc;
    @SerializedName("rewardAmount")
    private int rewardAmount;
    @SerializedName("extraAmount")
    private int extraAmount;
    /**
     * Gson matches the isDouble key to this field directly, so the setDouble and isDouble accessor
     * names play no part in parsing.
     */
    @SerializedName("isDouble")
    private boolean isDouble;

    public int getCompleteNum() {
        return completeNum;
    }

    public void setCompleteNum(int completeNum) {
        this.completeNum = completeNum;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public int getExtraAmount() {
        return extraAmount;
    }

    public void setExtraAmount(int extraAmount) {
        this.extraAmount = extraAmount;
    }

    public boolean isDouble() {
        return isDouble;
    }

    public void setDouble(boolean aDouble) {
        isDouble = aDouble;
    }

    public TaskCenterTreasureBoxCompleteModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.completeNum);
        // A null desc is written as a null string and read back as null.
        dest.writeString(this.desc);
        dest.writeInt(this.rewardAmount);
        dest.writeInt(this.extraAmount);
        // isDouble is stored as a single byte: 1 for true, 0 for false.
        dest.writeByte(this.isDouble ? (byte) 1 : (byte) 0);
    }

    protected TaskCenterTreasureBoxCompleteModel(Parcel in) {
        this.completeNum = in.readInt();
        this.desc = in.readString();
        this.rewardAmount = in.readInt();
        this.extraAmount = in.readInt();
        // Any nonzero byte reads as true, so a written 1 comes back true and a 0 comes back false.
        this.isDouble = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TaskCenterTreasureBoxCompleteModel> CREATOR = new Parcelable.Creator<TaskCenterTreasureBoxCompleteModel>() {
        @Override
        public TaskCenterTreasureBoxCompleteModel createFromParcel(Parcel source) {
            return new TaskCenterTreasureBoxCompleteModel(source);
        }

        @Override
        public TaskCenterTreasureBoxCompleteModel[] newArray(int size) {
            return new TaskCenterTreasureBoxCompleteModel[size];
        }
    };
}
