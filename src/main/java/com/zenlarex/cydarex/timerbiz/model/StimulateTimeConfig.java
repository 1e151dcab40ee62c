/*
 * Carries a check_from string and a time value, filled by Gson from JSON keys of the same names
 * and passed between Android components as a Parcelable.
 */
package com.zenlarex.cydarex.timerbiz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StimulateTimeConfig implements Parcelable {

    @SerializedName("check_from")
    String check_from;

    @SerializedName("time")
    int time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the string first and then the int, matching the read order in the Parcel
        // constructor. Swapping either side would misread both fields.
        dest.writeString(this.check_from);
        dest.writeInt(this.time);
    }

    public StimulateTimeConfig() {
    }

    protected StimulateTimeConfig(Parcel in) {
        this.check_from = in.readString();
        this.time = in.readInt();
    }

    public static final Creator<StimulateTimeConfig> CREATOR = new Creator<StimulateTimeConfig>() {
        @Override
        public StimulateTimeConfig createFromParcel(Parcel source) {
            return new StimulateTimeConfig(source);
        }

        @Override
        public StimulateTimeConfig[] newArray(int size) {
            return new StimulateTimeConfig[size];
        }
    };
}
