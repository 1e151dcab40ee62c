/*
 * Groups small-video news items under a host id and a title, and carries them by three routes:
 * Gson mapping through the SerializedName keys, the project's reader/writer JSON interface through
 * fromJson and toJson, and Android Parcel transport through writeToParcel, the Parcel constructor
 * and CREATOR. The JSON keys are the same in every route, and the Parcel route relies on one fixed
 * field order.
 */
package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;
import java.util.List;

@Keep
public class SmallVideoDataModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {
    public static final Creator<SmallVideoDataModel> CREATOR = new Creator<SmallVideoDataModel>() {
        public SmallVideoDataModel createFromParcel(Parcel source) {
            return new SmallVideoDataModel(source);
        }

        public SmallVideoDataModel[] newArray(int size) {
            return new SmallVideoDataModel[size];
        }
    };
    private static final long serialVersionUID = -9143073946942480938L;
    @SerializedName("host_id")
    public String hostId;
    @SerializedName("small_video_list")
    public List<NewsItemModel> smallVideoList;
    @SerializedName("small_video_title")
    public String smallVideoTitle;

    public int describeContents() {
        return 0;
    }

    /**
     * Writes hostId, the list, then the title; the Parcel constructor must read in this same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hostId);
        dest.writeTypedList(this.smallVideoList);
        dest.writeString(this.smallVideoTitle);
    }

    public SmallVideoDataModel() {
    }

    protected SmallVideoDataModel(Parcel in) {
        this.hostId = in.readString();
        // Uses NewsItemModel.CREATOR, so items are rebuilt by that class's Parcel constructor; a
        // mismatch there shifts the title that is read next.
        this.smallVideoList = in.createTypedArrayList(NewsItemModel.CREATOR);
        this.smallVideoTitle = in.readString();
    }

    public void fromJson(IJsonReader reader) {
        // A missing key leaves the field null rather than failing.
        this.hostId = reader.optString("host_id", null);
        this.smallVideoList = reader.optList("small_video_list", NewsItemModel.class);
        this.smallVideoTitle = reader.optString("small_video_title",null);
    }

    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("host_id", this.hostId);
        writer.putOpt("small_video_list", this.smallVideoList);
        writer.putOpt("small_video_title",this.smallVideoTitle);
    }
}
