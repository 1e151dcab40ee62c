package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One interest tab of the interest card: id and name from the server; selected is kept on the item
 * while the user picks tabs.
 */
@Keep
public class InterestModel implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("selected")
    private boolean selected;

    public InterestModel() {
    }

    public InterestModel(long id) {
        this.id = id;
    }

    protected InterestModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Creator<InterestModel> CREATOR = new Creator<InterestModel>() {
        @Override
        public InterestModel createFromParcel(Parcel in) {
            return new InterestModel(in);
        }

        @Override
        public InterestModel[] newArray(int size) {
            return new InterestModel[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
