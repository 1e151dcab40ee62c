/*
 * Describes one banner by image URL, jump URL, id and name, and supports three transports. Gson
 * uses the SerializedName keys, the project's JSON adapter uses fromJson and toJson with the same
 * four keys, and Android Parcel uses writeToParcel and the Parcel constructor in a fixed order. A
 * key or field change has to be made on all three paths to keep them in step.
 */
package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;

/**
 * banner类型
 */
@Keep
public class FeedBannerModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {
    @SerializedName("img_url")
    public String img_url;
    @SerializedName("jump_url")
    public String jump_url;
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes img_url, jump_url, id, name in that order; the Parcel constructor must read them back
     * in exactly this sequence, since the Parcel stores no names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img_url);
        dest.writeString(jump_url);
        dest.writeString(id);
        dest.writeString(name);

    }

    public FeedBannerModel() {
    }

    protected FeedBannerModel(Parcel in) {
        this.img_url = in.readString();
        this.jump_url = in.readString();
        this.id = in.readString();
        this.name = in.readString();

    }

    /**
     * Android looks up this public static field by name. readFrom and arrayOf carry the work and
     * the overridden methods only delegate to them.
     */
    public static final Parcelable.Creator<FeedBannerModel> CREATOR = new Parcelable.Creator<FeedBannerModel>() {

        @Override
        public FeedBannerModel createFromParcel(Parcel in) {
            return readFrom(in);
        }

        @Override
        public FeedBannerModel[] newArray(int size) {
            return arrayOf(size);
        }

        public FeedBannerModel readFrom(Parcel in) {
            return new FeedBannerModel(in);
        }

        public FeedBannerModel[] arrayOf(int size) {
            return new FeedBannerModel[size];
        }
    };

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Assigns all four fields on every call, so a key absent from the input sets its field to null
     * even if it held a value before the call.
     */
    @Override
    public void fromJson(IJsonReader reader) {
        this.img_url = reader.optString("img_url", null);
        this.jump_url = reader.optString("jump_url", null);
        this.id = reader.optString("id", null);
        this.name = reader.optString("name", null);
    }

    /**
     * Uses the same key strings as fromJson and the SerializedName annotations, so what this
     * writes can be read back by either JSON path.
     */
    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("img_url", img_url);
        writer.putOpt("jump_url", jump_url);
        writer.putOpt("id", id);
        writer.putOpt("name", name);
    }
}
