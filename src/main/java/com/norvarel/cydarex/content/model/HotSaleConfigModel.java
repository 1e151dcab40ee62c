/*
 * A plain config value of two ints (tpl_id, index) and a tips string. Gson fills it through the
 * @SerializedName keys, it is passed between Android components as a Parcelable, and each field
 * has a getter and a setter.
 */
package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HotSaleConfigModel implements Parcelable {

    @SerializedName("tpl_id")
    private int tpl_id;
    @SerializedName("index")
    private int index;
    @SerializedName("tips")
    private String tips;

    public int getTpl_id() {
        return tpl_id;
    }

    public void setTpl_id(int tpl_id) {
        this.tpl_id = tpl_id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Reads tpl_id, index and tips in the same order writeToParcel writes them; reordering either
     * side corrupts every field after the change.
     */
    protected HotSaleConfigModel(Parcel in) {
        tpl_id = in.readInt();
        index = in.readInt();
        tips = in.readString();
    }

    public static final Creator<HotSaleConfigModel> CREATOR = new Creator<HotSaleConfigModel>() {
        @Override
        public HotSaleConfigModel createFromParcel(Parcel in) {
            return new HotSaleConfigModel(in);
        }

        @Override
        public HotSaleConfigModel[] newArray(int size) {
            return new HotSaleConfigModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(tpl_id);
        parcel.writeInt(index);
        parcel.writeString(tips);
    }
}
