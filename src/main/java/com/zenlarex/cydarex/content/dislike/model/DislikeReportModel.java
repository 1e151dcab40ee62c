/*
 * Parcelable carrier for a dislike report's type, id and word strings, so it can pass between
 * Android components through a Parcel.
 */
package com.zenlarex.cydarex.content.dislike.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DislikeReportModel implements Parcelable {

    public static final Creator<DislikeReportModel> CREATOR = new Creator<DislikeReportModel>() {
        @Override
        public DislikeReportModel createFromParcel(Parcel source) {
            return new DislikeReportModel(source);
        }

        @Override
        public DislikeReportModel[] newArray(int size) {
            return new DislikeReportModel[size];
        }
    };
    public String type;
    public String id;
    public String word;

    public DislikeReportModel() {
    }


    /**
     * Writes the three strings in a fixed order, and the Parcel constructor reads them back in
     * that same order, so the two must change together.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.id);
        dest.writeString(this.word);
    }

    public int describeContents() {
        return 0;
    }

    protected DislikeReportModel(Parcel in) {
        this.type = in.readString();
        this.id = in.readString();
        this.word = in.readString();
    }
}
