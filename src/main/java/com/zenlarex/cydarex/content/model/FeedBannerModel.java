/*
 * Banner entry holding an image URL, a jump URL, an id and a name, carried in three forms. Gson
 * reads it through the @SerializedName keys, and the objectreader framework uses fromJson and
 * toJson with the same keys. Android Parcels use writeToParcel and the Parcel constructor. The
 * four fields are public and also have plain getters and setters.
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
public class FeedBannerModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {

    /**
     * Raw Creator: newArray and createFromParcel are the interface methods the platform calls, and
     * each only delegates to the typed helpers createArray and create.
     */
    public static final Parcelable.Creator<FeedBannerModel> CREATOR = new Parcelable.Creator() {
        public FeedBannerModel[] createArray(int i) {
            return new FeedBannerModel[i];
        }

        public FeedBannerModel create(Parcel parcel) {
            return new FeedBannerModel(parcel);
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

    @SerializedName("img_url")
    public String img_url;
    @SerializedName("jump_url")
    public String jump_url;
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;

    public FeedBannerModel() {

    }

    /**
     * Reads the four strings in exactly the order writeToParcel writes them. Changing one order
     * without the other shifts every later field into the wrong slot.
     */
    protected FeedBannerModel(Parcel in) {
        this.img_url = in.readString();
        this.jump_url = in.readString();
        this.id = in.readString();
        this.name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.img_url);
        dest.writeString(this.jump_url);
        dest.writeString(this.id);
        dest.writeString(this.name);
    }


    @Override
    public int describeContents() {
        return 0;
    }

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

    @Override
    public void fromJson(IJsonReader reader) {
        // Each missing key yields the null passed as default, so a partial JSON object leaves the
        // other fields null.
        img_url = reader.optString("img_url", null);
        jump_url = reader.optString("jump_url", null);
        id = reader.optString("id", null);
        name = reader.optString("name", null);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("img_url", img_url);
        writer.putOpt("jump_url", jump_url);
        writer.putOpt("id", id);
        writer.putOpt("name", name);
    }
}
