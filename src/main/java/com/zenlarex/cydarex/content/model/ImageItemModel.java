/*
 * One image entry: a URL, a description, an int type, an optional link type and an optional
 * ContentImageViewModel. It can be built by Gson, by the constructors, by fromJson or from a
 * Parcel, and it writes itself back with toJson or writeToParcel. isAd only compares type with
 * TYPE_AD.
 */
package com.zenlarex.cydarex.content.model;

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
    public static final Parcelable.Creator<ImageItemModel> CREATOR = new Parcelable.Creator() {
        public ImageItemModel[] createArray(int i) {
            return new ImageItemModel[i];
        }

        public ImageItemModel create(Parcel parcel) {
            return new ImageItemModel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return createArray(i);
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return create(parcel);
        }
    };

    /**
     * Link type strings; this class only stores whatever linkType it is given and never compares
     * it against these.
     */
    public static final String LINK_TYPE_TEXT = "textlink";
    public static final String LINK_TYPE_PIC = "piclink";

    /**
     * Marker value for type: isAd is true only when type equals it. Here, type is set only by the
     * int constructor, by fromJson and from a Parcel.
     */
    public static final int TYPE_AD = 267732341;
    private static final long serialVersionUID = -8639076887565914853L;
    private String linkType;
    private int type = 0;
    /**
     * Gson takes the URL from "img" or, as alternate, "image"; fromJson repeats this fallback by
     * hand.
     */
    @SerializedName(value = "img", alternate = "image")
    private String url;
    @SerializedName("desc")
    private String desc;   //描述
    /**
     * Not annotated, so Gson matches it by its field name. fromJson and toJson use that same key,
     * "mContentImageViewModel".
     */
    private ContentImageViewModel mContentImageViewModel;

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

    public ContentImageViewModel getContentImageViewModel() {
        return mContentImageViewModel;
    }

    public ImageItemModel() {
    }

    public ImageItemModel(String url, String desc) {
        this.url = url;
        this.desc = desc;
    }

    public ImageItemModel(int type) {
        this.type = type;
    }

    public ImageItemModel(String url, ContentImageViewModel model, String linkType) {
        this.url = url;
        mContentImageViewModel = model;
        this.linkType = linkType;
    }

    public boolean isAd() {
        return type == TYPE_AD;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.linkType);
        parcel.writeInt(this.type);
        parcel.writeString(this.url);
        parcel.writeString(this.desc);
        parcel.writeParcelable(this.mContentImageViewModel, i);
    }

    /**
     * Reads linkType, type, url, desc and then the view model, mirroring writeToParcel. The view
     * model needs its class loader because writeParcelable stored its class name.
     */
    protected ImageItemModel(Parcel in) {
        this.linkType = in.readString();
        this.type = in.readInt();
        this.url = in.readString();
        this.desc = in.readString();
        this.mContentImageViewModel = in.readParcelable(ContentImageViewModel.class.getClassLoader());
    }

    @Override
    public void fromJson(IJsonReader reader) {
        url = reader.optString("img", null);
        // An empty or missing "img" falls back to "image", keeping the current url when that is
        // missing too. For example, {"image":"a.jpg"} gives url "a.jpg".
        if (TextUtils.isEmpty(url)) url = reader.optString("image", url);
        desc = reader.optString("desc", null);
        mContentImageViewModel = reader.optObject("mContentImageViewModel", ContentImageViewModel.class);
        // A missing "type" gives 0, so the entry does not count as an ad.
        type = reader.optInt("type", 0);
        linkType = reader.optString("linkType", null);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        // Writes only the "img" key, so a URL read from "image" is written back under "img".
        writer.putOpt("img", url);
        writer.putOpt("desc", desc);
        writer.putOpt("mContentImageViewModel", mContentImageViewModel);
        writer.putOpt("type", type, 0);
        writer.putOpt("linkType", linkType);

    }
}
