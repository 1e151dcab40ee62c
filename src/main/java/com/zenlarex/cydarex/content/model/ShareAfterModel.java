/*
 * Carries one integer amount from the "amount" JSON key. It parcels that single int, and the
 * Parcel constructor reads it straight back.
 */
package com.zenlarex.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 分享获取金币
 */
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
        // The only Parcel content is this int, so any field added later must be written here and
        // read in the constructor at the same position.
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
