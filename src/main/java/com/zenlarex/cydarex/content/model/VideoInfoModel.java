/*
 * Describes one rendition of a video with four string fields, bitrate, url, size and intSize, and
 * copies them between JSON, a Parcel and Java serialization. VideoModel holds several of these,
 * one per quality, and picks among them by checking whether url is empty.
 */
package com.zenlarex.cydarex.content.model;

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

    /**
     * Kept fixed so instances written by Java serialization still read back after the class
     * changes; altering it makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = -4194022301219551983L;

    @SerializedName("bitrate")
    public String bitrate;

    @SerializedName("url")
    public String url;

    @SerializedName("size")
    public String size;

    /**
     * Bound to the JSON key "intsize", the same key that fromJson and toJson use by hand.
     */
    @SerializedName("intsize")
    public String intSize;

    public static final Creator<VideoInfoModel> CREATOR = new Creator<VideoInfoModel>() {
        public VideoInfoModel createFromParcel(Parcel source) {
            return new VideoInfoModel(source);
        }

        public VideoInfoModel[] newArray(int size) {
            return new VideoInfoModel[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four strings in declaration order; the Parcel constructor must read them in
     * exactly this order, or the values land in the wrong fields.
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

    @Override
    public void fromJson(IJsonReader reader) {
        bitrate = reader.optString("bitrate", null);
        url = reader.optString("url", null);
        size = reader.optString("size", null);
        intSize = reader.optString("intsize", null);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("bitrate", bitrate);
        writer.putOpt("url", url);
        writer.putOpt("size", size);
        writer.putOpt("intsize", intSize);
    }
}
