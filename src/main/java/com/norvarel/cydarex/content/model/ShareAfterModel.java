/*
 * Carries a single int amount, which Gson maps from the amount key and which crosses a Parcel as
 * that one int.
 */
package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareAfterModel implements Parcelable {

    @SerializedName("amount")
    private int amount;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads this one int back, so any field added later must be written
        // and read at the same position.
        dest.writeInt(this.amount);
    }

    public ShareAfterModel() {
    }

    protected ShareAfterModel(Parcel in) {
        this.amount = in.readInt();
    }

    public static final Parcelable.Creator<ShareAfterModel> CREATOR = new Parcelable.Creator<ShareAfterModel>() {
        @Override
        public ShareAfterModel createFromParcel(Parcel source) {
            return new ShareAfterModel(source);
        }

        @Override
        public ShareAfterModel[] newArray(int size) {
            return new ShareAfterModel[size];
        }
    };
}
