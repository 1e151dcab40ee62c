/*
 * Carries a host id and a list of author cards. It can be filled two ways: by Gson through the
 * annotations, or by the project's reader through fromJson, which, like toJson, uses the keys
 * "host_id" and "author_card_list". As a Parcelable it writes the id and then the typed list, and
 * the Parcel constructor reads them back in that order using WemediaMemberModel.CREATOR.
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
public class LiberalMediaAuthorModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {
    @SerializedName("host_id")
    public String hostId;
    @SerializedName("author_card_list")
    public List<WemediaMemberModel> authorList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(hostId);
        // writeTypedList writes a null marker for a null list, and createTypedArrayList then
        // returns null, so a missing list stays null after unparceling.
        parcel.writeTypedList(authorList);
    }

    public LiberalMediaAuthorModel() {
    }

    protected LiberalMediaAuthorModel(Parcel in) {
        this.hostId = in.readString();
        // The list element type must match what writeToParcel wrote, because each element is
        // rebuilt through WemediaMemberModel.CREATOR.
        this.authorList = in.createTypedArrayList(WemediaMemberModel.CREATOR);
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
        // A missing "host_id" leaves null rather than an empty string.
        this.hostId = reader.optString("host_id", null);
        this.authorList = reader.optList("author_card_list", WemediaMemberModel.class);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("host_id", this.hostId);
        writer.putOpt("author_card_list", this.authorList);
    }
}
