package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the hot-sale card; click marks a row the user opened, so it shows in the read colour.
 */
public class FeedHotSaleItemModel implements Parcelable {
    @SerializedName("title")
    private String title;
    @SerializedName("cover")
    private String cover;
    @SerializedName("tag")
    private String tag;
    private boolean click;

    public FeedHotSaleItemModel() {
    }

    protected FeedHotSaleItemModel(Parcel in) {
        title = in.readString();
        cover = in.readString();
        tag = in.readString();
        click = in.readByte() != 0;
    }

    public static final Creator<FeedHotSaleItemModel> CREATOR = new Creator<FeedHotSaleItemModel>() {
        @Override
        public FeedHotSaleItemModel createFromParcel(Parcel in) {
            return new FeedHotSaleItemModel(in);
        }

        @Override
        public FeedHotSaleItemModel[] newArray(int size) {
            return new FeedHotSaleItemModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getTag() {
        return tag;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(tag);
        dest.writeByte((byte) (click ? 1 : 0));
    }
}
