/*
 * Holds a block of small videos for one host: the host id string, a list of NewsItemModel entries
 * and a title. It can be filled by Gson through @SerializedName or by the project's JSON adapter
 * through fromJson, which uses the same keys. It parcels the host id, the list and the title, and
 * the Parcel constructor reads them back in that order. @Keep prevents shrinking from stripping
 * the fields that reflection-based mapping needs.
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
import java.util.List;

@Keep
public class SmallVideoDataModel extends AbsJsonObjectAdapter implements Parcelable,IJsonObjectAdapter {
	private static final long serialVersionUID = -9143073946942480938L;

	@SerializedName("host_id")
	public String hostId;
	@SerializedName("small_video_list")
	public List<NewsItemModel> smallVideoList;
	@SerializedName("small_video_title")
	public String smallVideoTitle;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes hostId, the list, then the title. The Parcel constructor must read them in the same
	 * order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.hostId);
		dest.writeTypedList(this.smallVideoList);
		dest.writeString(this.smallVideoTitle);
	}

	public SmallVideoDataModel() {
	}

	protected SmallVideoDataModel(Parcel in) {
		this.hostId = in.readString();
		// Elements are rebuilt through NewsItemModel.CREATOR without class names, matching
		// writeTypedList. A null list written as -1 comes back as null.
		this.smallVideoList = in.createTypedArrayList(NewsItemModel.CREATOR);
		this.smallVideoTitle = in.readString();
	}

	public static final Parcelable.Creator<SmallVideoDataModel> CREATOR = new Parcelable.Creator<SmallVideoDataModel>() {
		@Override
		public SmallVideoDataModel createFromParcel(Parcel source) {
			return new SmallVideoDataModel(source);
		}

		@Override
		public SmallVideoDataModel[] newArray(int size) {
			return new SmallVideoDataModel[size];
		}
	};

    @Override
    public void fromJson(IJsonReader reader) {
        // Missing strings become null, so callers must handle a null hostId or title.
        hostId = reader.optString("host_id", null);
        // optList builds each element as a NewsItemModel, so every entry is parsed through that
        // class.
        smallVideoList = reader.optList("small_video_list",NewsItemModel.class);
        smallVideoTitle = reader.optString("small_video_title", null);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("host_id", hostId);
        // The list is written as-is under the same key fromJson reads, so a toJson and fromJson
        // round trip keeps the three fields.
        writer.putOpt("small_video_list", smallVideoList);
        writer.putOpt("small_video_title", smallVideoTitle);

    }
}
