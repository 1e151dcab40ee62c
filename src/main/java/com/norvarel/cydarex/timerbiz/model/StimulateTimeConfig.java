/*
 * Timer check setting read by Gson from the check_from and time JSON keys. It implements
 * Parcelable so it can be passed through Android Parcels.
 */
package com.norvarel.cydarex.timerbiz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StimulateTimeConfig implements Parcelable{

    @SerializedName("check_from")
    String check_from;
    @SerializedName("time")
    int time;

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

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The write order, string then int, must match the read order in the Parcel constructor;
        // changing only one side corrupts both fields.
        dest.writeString(this.check_from);
        dest.writeInt(this.time);
    }

    /**
     * Leaves check_from null and time 0 until Gson or a caller fills them.
     */
    public StimulateTimeConfig() {
    }

    protected StimulateTimeConfig(Parcel in) {
        this.check_from = in.readString();
        this.time = in.readInt();
    }
}
