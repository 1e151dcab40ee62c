/*
 * Holds two int counts, maxNum and curNum, and lets them pass between Android components as a
 * Parcelable. The Parcel form is positional, so writeToParcel and the Parcel constructor must keep
 * the same order, maxNum then curNum. CREATOR is the entry point the platform uses to rebuild
 * instances.
 */
package com.zenlarex.cydarex.taskcenter.treasurebox;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtendInfoModel implements Parcelable {

    private int maxNum;
    private int curNum;

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public int getCurNum() {
        return curNum;
    }

    public void setCurNum(int curNum) {
        this.curNum = curNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.maxNum);
        dest.writeInt(this.curNum);
    }

    public ExtendInfoModel() {
    }

    protected ExtendInfoModel(Parcel in) {
        this.maxNum = in.readInt();
        this.curNum = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because neither field is a file descriptor.
        return 0;
    }

    public static final Parcelable.Creator<ExtendInfoModel> CREATOR = new Parcelable.Creator<ExtendInfoModel>() {
        @Override
        public ExtendInfoModel createFromParcel(Parcel source) {
            return new ExtendInfoModel(source);
        }

        @Override
        public ExtendInfoModel[] newArray(int size) {
            return new ExtendInfoModel[size];
        }
    };
}
