/*
 * Describes a hot-list tag by icon, background color, text color, link URL and tag text. It is
 * loaded by Gson or by the project's JSON adapter and passed between components as a Parcel. The
 * Java field bgColor maps to the key bg_color on both JSON paths. writeToParcel writes the five
 * fields in declaration order and the protected constructor reads them back in that same order.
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
 * 热点榜tag标
 */
@Keep
public class FeedTopListTagModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {
    @SerializedName("icon")
    public String icon;
    @SerializedName("bg_color")
    public String bgColor;
    @SerializedName("color")
    public String color;
    @SerializedName("url")
    public String url;
    /**
     * Gson and the adapter path both read this field from the key tag.
     */
    @SerializedName("tag")
    public String tag;

    public FeedTopListTagModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order icon, bgColor, color, url, tag must match the Parcel constructor exactly, because
     * the Parcel stores no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(bgColor);
        dest.writeString(color);
        dest.writeString(url);
        dest.writeString(tag);

    }

    protected FeedTopListTagModel(Parcel in) {
        this.icon = in.readString();
        this.bgColor = in.readString();
        this.color = in.readString();
        this.url = in.readString();
        this.tag = in.readString();
    }

    /**
     * Android finds this field by name; createFromParcel and newArray just delegate to readFrom
     * and arrayOf.
     */
    public static final Parcelable.Creator<FeedTopListTagModel> CREATOR = new Parcelable.Creator<FeedTopListTagModel>() {

        @Override
        public FeedTopListTagModel createFromParcel(Parcel in) {
            return readFrom(in);
        }

        @Override
        public FeedTopListTagModel[] newArray(int size) {
            return arrayOf(size);
        }

        public FeedTopListTagModel readFrom(Parcel in) {
            return new FeedTopListTagModel(in);
        }

        public FeedTopListTagModel[] arrayOf(int size) {
            return new FeedTopListTagModel[size];
        }
    };

    /**
     * Assigns every field, so missing keys reset values to null. For tag, Java evaluates the name
     * lookup first on every call and passes its result as the fallback. Input with only name "hot"
     * gives tag "hot", while tag "new" with name "hot" gives "new".
     */
    @Override
    public void fromJson(IJsonReader reader) {
        this.icon = reader.optString("icon", null);
        this.bgColor = reader.optString("bg_color", null);
        this.color = reader.optString("color", null);
        this.url = reader.optString("url", null);
        // The adapter fills tag from the key tag, as Gson does, and falls back to the older
        // key name. toJson writes tag, so both paths stay consistent.
        this.tag = reader.optString("tag", reader.optString("name", null));

    }

    /**
     * Writes the same five keys that fromJson reads first, with bgColor under bg_color, so output
     * from this method reads back into the same field values.
     */
    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("icon", icon);
        writer.putOpt("bg_color", bgColor);
        writer.putOpt("color", color);
        writer.putOpt("url", url);
        writer.putOpt("tag", tag);
    }
}
