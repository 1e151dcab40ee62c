/*
 * Holds the guest login result that Gson reads from JSON under the @SerializedName keys
 * guest_token, is_first and member_id, with plain getters and setters. It is Parcelable so it can
 * pass between Android components, and the Parcel constructor must read token, flag and member id
 * in the order writeToParcel writes them.
 */
package com.norvarel.cydarex.guest;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GuestLoginModel implements Parcelable {
    @SerializedName("guest_token")
    private String guest_token;

    /**
     * Primitive int, so it stays 0 when the JSON has no is_first key.
     */
    @SerializedName("is_first")
    private int is_first;

    @SerializedName("member_id")
    private String member_id;

    public String getGuest_token() {
        return guest_token;
    }

    public void setGuest_token(String guest_token) {
        this.guest_token = guest_token;
    }

    public int getIs_first() {
        return is_first;
    }

    public void setIs_first(int is_first) {
        this.is_first = is_first;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    /**
     * No-argument constructor lets Gson create the object before filling its fields.
     */
    public GuestLoginModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.guest_token);
        dest.writeInt(this.is_first);
        dest.writeString(this.member_id);
    }

    protected GuestLoginModel(Parcel in) {
        this.guest_token = in.readString();
        this.is_first = in.readInt();
        this.member_id = in.readString();
    }

    public static final Creator<GuestLoginModel> CREATOR = new Creator<GuestLoginModel>() {
        @Override
        public GuestLoginModel createFromParcel(Parcel source) {
            return new GuestLoginModel(source);
        }

        @Override
        public GuestLoginModel[] newArray(int size) {
            return new GuestLoginModel[size];
        }
    };
}
