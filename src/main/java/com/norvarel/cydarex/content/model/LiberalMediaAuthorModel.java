/*
 * Carries a host id and a list of WemediaMemberModel author cards, parsed from the
 * author_card_data block that NewsListModel reads. Both fields travel through the Parcel and
 * through the project's JSON reader and writer, using the same keys as the @SerializedName
 * annotations.
 */
package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zenlarex.cydarex.content.model.WemediaMemberModel;
import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;
import java.util.List;

@Keep
public class LiberalMediaAuthorModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {

    @SerializedName("host_id")
    public String hostId;

    @SerializedName("author_card_list")
    public List<WemediaMemberModel> authorList;

    public LiberalMediaAuthorModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(hostId);
        // writeTypedList writes the list length and then each element through its own
        // writeToParcel, or -1 for a null list.
        parcel.writeTypedList(authorList);
    }

    protected LiberalMediaAuthorModel(Parcel in) {
        hostId = in.readString();
        // createTypedArrayList uses WemediaMemberModel.CREATOR to rebuild each element and returns
        // null when -1 was written, so a null list stays null.
        authorList = in.createTypedArrayList(WemediaMemberModel.CREATOR);
    }

    public static final Creator<LiberalMediaAuthorModel> CREATOR = new Creator<LiberalMediaAuthorModel>() {
        @Override
        public LiberalMediaAuthorModel createFromParcel(Parcel in) {
            return new LiberalMediaAuthorModel(in);
        }

        @Override
        public LiberalMediaAuthorModel[] newArray(int size) {
            return new LiberalMediaAuthorModel[size];
        }
    };

    @Override
    public void fromJson(IJsonReader reader) {
        hostId = reader.optString("host_id",null);
        authorList = reader.optList("author_card_list",WemediaMemberModel.class);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("host_id",hostId);
        writer.putOpt("author_card_list",authorList);
    }
}
