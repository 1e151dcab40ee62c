/*
 * Holds five strings for a tag item (icon, bgColor, color, url and tag) and moves them between
 * JSON and Parcels. Gson uses the @SerializedName keys, while fromJson and toJson use the same
 * keys by hand. writeToParcel and the Parcel constructor flatten the fields in one fixed order.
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

@Keep
public class FeedTopListTagModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {
    @SerializedName("icon")
    public String icon;
    /**
     * bgColor and color stay as raw strings; nothing in this class parses or checks them as
     * colors.
     */
    @SerializedName("bg_color")
    public String bgColor;
    @SerializedName("color")
    public String color;
    @SerializedName("url")
    public String url;
    @SerializedName("tag")
    public String tag;

    /**
     * Creator the platform uses to rebuild instances; its interface methods delegate to the typed
     * helpers createArray and create.
     */
    public static final Creator<FeedTopListTagModel> CREATOR = new Creator() {
        public FeedTopListTagModel[] createArray(int i) {
            return new FeedTopListTagModel[i];
        }

        public FeedTopListTagModel create(Parcel parcel) {
            return new FeedTopListTagModel(parcel);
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

    public FeedTopListTagModel() {

    }


    /**
     * The read order icon, bgColor, color, url, tag must match writeToParcel field for field.
     */
    protected FeedTopListTagModel(Parcel in) {
        this.icon = in.readString();
        this.bgColor = in.readString();
        this.color = in.readString();
        this.url = in.readString();
        this.tag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
        dest.writeString(this.bgColor);
        dest.writeString(this.color);
        dest.writeString(this.url);
        dest.writeString(this.tag);
    }

    @Override
    public void fromJson(IJsonReader reader) {
        // Missing keys give null, so absent fields stay null rather than empty.
        icon = reader.optString("icon", null);
        bgColor = reader.optString("bg_color", null);
        color = reader.optString("color", null);
        url = reader.optString("url", null);
        // tag is read from key "tag", as Gson does, and falls back to the older key "name".
        // toJson writes "tag", so both paths stay consistent.
        tag = reader.optString("tag", reader.optString("name", null));
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("icon", icon);
        writer.putOpt("bg_color", bgColor);
        writer.putOpt("color", color);
        writer.putOpt("url", url);
        // For example, {"name":"hot"} read by fromJson gives tag "hot", which is written back here
        // as {"tag":"hot"}.
        writer.putOpt("tag", tag);
    }

    /**
     * Returns 0 because the flattened form holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
