/*
 * Describes one rendition of a video by bitrate, url, size and intsize, all kept as strings. It is
 * carried through Gson, the reader/writer JSON interface, Android Parcels and Java serialization.
 * VideoModel holds several of these and chooses among them by whether url is empty.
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
import java.io.Serializable;

@Keep
public class VideoInfoModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter, Serializable {
    public static final Parcelable.Creator<VideoInfoModel> CREATOR = new Parcelable.Creator<VideoInfoModel>() {
        public VideoInfoModel createFromParcel(Parcel source) {
            return new VideoInfoModel(source);
        }

        public VideoInfoModel[] newArray(int size) {
            return new VideoInfoModel[size];
        }
    };
    private static final long serialVersionUID = -4194022301219551983L;
    @SerializedName("bitrate")
    public String bitrate;
    /**
     * The key is all lowercase while the field is camel case; fromJson and toJson use the same
     * lowercase key.
     */
    @SerializedName("intsize")
    public String intSize;
    @SerializedName("size")
    public String size;
    @SerializedName("url")
    public String url;

    public int describeContents() {
        return 0;
    }

    /**
     * The order is bitrate, url, size, intSize, not the declaration order. The Parcel constructor
     * must read in the same order, and since every value is a string, a mismatch swaps values
     * without any error.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bitrate);
        dest.writeString(this.url);
        dest.writeString(this.size);
        dest.writeString(this.intSize);
    }

    public VideoInfoModel() {
    }

    protected VideoInfoModel(Parcel in) {
        this.bitrate = in.readString();
        this.url = in.readString();
        this.size = in.readString();
        this.intSize = in.readString();
    }

    /**
     * A missing key leaves the field null.
     */
    public void fromJson(IJsonReader reader) {
        this.bitrate = reader.optString("bitrate", null);
        this.url = reader.optString("url", null);
        this.size = reader.optString("size", null);
        this.intSize = reader.optString("intsize", null);
    }

    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("bitrate", this.bitrate);
        writer.putOpt("url", this.url);
        writer.putOpt("size", this.size);
        writer.putOpt("intsize", this.intSize);
    }
}
