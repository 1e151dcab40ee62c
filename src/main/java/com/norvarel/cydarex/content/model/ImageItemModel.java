/*
 * Describes one image entry: a url, a description, an optional ContentImageViewModel, a linkType
 * string and an int type whose only interpreted value is TYPE_AD, checked by isAd. The same fields
 * move through a Parcel, through the project's JSON reader and writer, and, via the Serializable
 * marker, through Java serialization. Gson reads the url from either img or image through the
 * annotation, and fromJson repeats that fallback by hand.
 */
package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;
import java.io.Serializable;

@Keep
public class ImageItemModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter, Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after field changes that are
     * otherwise compatible.
     */
    private static final long serialVersionUID = -8639076887565914853L;

    public static final int TYPE_AD = 267732341;
    public static final String LINK_TYPE_TEXT = "textlink";
    public static final String LINK_TYPE_PIC = "piclink";

    /**
     * alternate lets Gson accept image as the input name, while Gson output always uses img.
     */
    @SerializedName(alternate = "image", value = "img")
    private String url;

    @SerializedName("desc")
    private String desc;

    private String linkType;

    public String getUrl() {
        return url;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private ContentImageViewModel mContentImageViewModel;

    public ContentImageViewModel getContentImageViewModel() {
        return mContentImageViewModel;
    }

    public ImageItemModel() {

    }

    public ImageItemModel(String url, String desc) {
        this.url = url;
        this.desc = desc;
    }

    /**
     * Sets only type, leaving url and desc null; passing TYPE_AD makes isAd return true.
     */
    public ImageItemModel(int type) {
        this.type = type;
    }

    public ImageItemModel(String url,ContentImageViewModel mContentImageViewModel, String linkType){
        this.url = url;
        this.mContentImageViewModel = mContentImageViewModel;
        this.linkType = linkType;
    }
    /**
     * Defaults to 0, which isAd treats as not an ad.
     */
    private int type;

    public boolean isAd() {
        return type == TYPE_AD;
    }

    /**
     * The order linkType, type, url, desc, view model must mirror writeToParcel exactly.
     */
    protected ImageItemModel(Parcel in) {
        linkType = in.readString();
        type = in.readInt();
        url = in.readString();
        desc = in.readString();
        mContentImageViewModel = in.readParcelable(ContentImageViewModel.class.getClassLoader());
    }

    public static final Creator<ImageItemModel> CREATOR = new Creator<ImageItemModel>() {
        @Override
        public ImageItemModel createFromParcel(Parcel in) {
            return new ImageItemModel(in);
        }

        @Override
        public ImageItemModel[] newArray(int size) {
            return new ImageItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(linkType);
        parcel.writeInt(type);
        parcel.writeString(url);
        parcel.writeString(desc);
        parcel.writeParcelable(mContentImageViewModel, i);
    }

    @Override
    public void fromJson(IJsonReader reader) {
        url = reader.optString("img", null);
        // Example: for {"image":"a.png"} the img read gives null, so the second lookup returns
        // a.png; if neither key has a value, url is passed back as its own fallback and stays as
        // the first read left it.
        if (TextUtils.isEmpty(url)) {
            url = reader.optString("image", url);
        }
        desc = reader.optString("desc", null);
        mContentImageViewModel = reader.optObject("mContentImageViewModel", ContentImageViewModel.class);
        type = reader.optInt("type", 0);
        linkType = reader.optString("linkType",null);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        // Writes only the img key, so a url that was read from image comes back under img on the
        // next fromJson and takes the first branch.
        writer.putOpt("img", url);
        writer.putOpt("desc", desc);
        writer.putOpt("mContentImageViewModel", mContentImageViewModel);
        writer.putOpt("type", type, 0);
        writer.putOpt("linkType",linkType);
    }
}
