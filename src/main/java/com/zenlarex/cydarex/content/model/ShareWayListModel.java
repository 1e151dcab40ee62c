/*
 * Wraps the list of share channels read from the "share_way" JSON key. Its elements are
 * ShareBtnItem objects from the growth share package, not from this model package. It parcels the
 * list generically and rebuilds it into a new ArrayList.
 */
package com.zenlarex.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取全部分享渠道列表
 */
public class ShareWayListModel implements Parcelable {
    @SerializedName("share_way")
    public List<com.norvarel.cydarex.growth.sdk.share.model.ShareBtnItem> share_way;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList tags each element with its type, so every element must be something Parcel can
        // write, such as a Parcelable or a Serializable.
        dest.writeList(this.share_way);
    }

    public ShareWayListModel() {
    }

    protected ShareWayListModel(Parcel in) {
        // The constructor always creates a fresh list before readList appends to it, so share_way
        // is never null after unparcelling.
        this.share_way = new ArrayList<com.norvarel.cydarex.growth.sdk.share.model.ShareBtnItem>();
        in.readList(this.share_way, com.norvarel.cydarex.growth.sdk.share.model.ShareBtnItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<ShareWayListModel> CREATOR = new Parcelable.Creator<ShareWayListModel>() {
        @Override
        public ShareWayListModel createFromParcel(Parcel source) {
            return new ShareWayListModel(source);
        }

        @Override
        public ShareWayListModel[] newArray(int size) {
            return new ShareWayListModel[size];
        }
    };
}
