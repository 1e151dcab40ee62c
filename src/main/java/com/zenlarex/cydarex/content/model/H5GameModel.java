/*
 * Game card record: an id plus one H5GameCardList. That list holds a title, a single image URL, an
 * image URL array, a jump URL and an Extra with category name, comment count and time text. Every
 * level supports Gson via @SerializedName, the objectreader fromJson and toJson pair, and Parcels.
 * Each level hands its child to the child's own methods, readParcelable and writeParcelable for
 * Parcels and optObject and putOpt for JSON, so one class's field order matters only inside that
 * class, as long as its read and write orders agree.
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
public class H5GameModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {
    /**
     * Creator for the outer model; newArray and createFromParcel forward to createArray and
     * create.
     */
    public static final Parcelable.Creator<H5GameModel> CREATOR = new Parcelable.Creator() {
        public H5GameModel[] createArray(int i) {
            return new H5GameModel[i];
        }

        public H5GameModel create(Parcel parcel) {
            return new H5GameModel(parcel);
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

    @SerializedName("id")
    public String id;
    /**
     * Filled from the JSON key "h5game_card_list", not from a key named after the field.
     */
    @SerializedName("h5game_card_list")
    public H5GameCardList h5gameCardList;

    /**
     * Card content for one game entry. It keeps both imgUrl, from key "img_url", and img_urls,
     * from key "img_urls". These are separate fields and nothing here derives one from the other.
     */
    public static class H5GameCardList extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {
        @SerializedName("title")
        public String title;
        @SerializedName("img_url")
        public String imgUrl;
        @SerializedName("jump_url")
        public String jumpUrl;
        @SerializedName("img_urls")
        public String[] img_urls;
        @SerializedName("extra")
        public Extra extra;

        public static final Parcelable.Creator<H5GameCardList> CREATOR = new Parcelable.Creator() {
            public H5GameCardList[] createArray(int i) {
                return new H5GameCardList[i];
            }

            public H5GameCardList create(Parcel parcel) {
                return new H5GameCardList(parcel);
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

        public H5GameCardList() {

        }

        /**
         * Reads title, imgUrl, jumpUrl, img_urls and extra in the same order writeToParcel writes
         * them; keep the two in step when adding fields.
         */
        public H5GameCardList(Parcel parcel) {
            this.title = parcel.readString();
            this.imgUrl = parcel.readString();
            this.jumpUrl = parcel.readString();
            this.img_urls = parcel.createStringArray();
            this.extra = parcel.readParcelable(Extra.class.getClassLoader());
        }

        /**
         * Writes title, imgUrl, jumpUrl, img_urls and then extra. extra goes through
         * writeParcelable, which records its class name so the Parcel constructor can rebuild it
         * with Extra's class loader.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.imgUrl);
            dest.writeString(this.jumpUrl);
            dest.writeStringArray(this.img_urls);
            dest.writeParcelable(this.extra, flags);
        }

        /**
         * Each string gets the null default when its key is absent, and extra is built from the
         * nested "extra" object.
         */
        @Override
        public void fromJson(IJsonReader reader) {
            title = reader.optString("title", null);
            imgUrl = reader.optString("img_url", null);
            jumpUrl = reader.optString("jump_url", null);
            img_urls = reader.optStringArray("img_urls");
            extra = reader.optObject("extra",Extra.class);

        }

        /**
         * The keys here match the ones fromJson reads, one for one, so the two stay symmetric.
         */
        @Override
        public void toJson(IJsonWriter writer) throws IOException {
            writer.putOpt("title", title);
            writer.putOpt("img_url", imgUrl);
            writer.putOpt("jump_url", jumpUrl);
            writer.putOpt("img_urls", img_urls);
            writer.putOpt("extra", extra);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public H5GameModel() {

    }

    /**
     * Reads id and then the card list, the same order writeToParcel uses. The card list needs
     * H5GameCardList's class loader because writeParcelable stored its class name.
     */
    protected H5GameModel(Parcel in) {
        this.id = in.readString();
        this.h5gameCardList = in.readParcelable(H5GameCardList.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.h5gameCardList, flags);
    }

    @Override
    public void fromJson(IJsonReader reader) {
        id = reader.optString("id", null);
        h5gameCardList = reader.optObject("h5game_card_list", H5GameCardList.class);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("id", id);
        writer.putOpt("h5game_card_list", h5gameCardList);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Extra details attached to a game card. comment_count is kept as a string, so no numeric
     * parsing or range check happens here.
     */
    public static class Extra extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {
        public  static final Parcelable.Creator<Extra> CREATOR = new Parcelable.Creator() {
            public Extra[] createArray(int i) {
                return new Extra[i];
            }

            public Extra create(Parcel parcel) {
                return new Extra(parcel);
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
        @SerializedName("category_name")
        public String category_name;
        @SerializedName("comment_count")
        public String comment_count;
        @SerializedName("timestamp_desc")
        public String timestamp_desc;

        public Extra (){

        }
        /**
         * The order category_name, comment_count, timestamp_desc must match writeToParcel.
         */
        protected Extra(Parcel in) {
            this.category_name = in.readString();
            this.comment_count = in.readString();
            this.timestamp_desc = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.category_name);
            dest.writeString(this.comment_count);
            dest.writeString(this.timestamp_desc);
        }

        @Override
        public void fromJson(IJsonReader reader) {
            // Absent keys leave the matching field null.
            category_name = reader.optString("category_name", null);
            comment_count = reader.optString("comment_count", null);
            timestamp_desc = reader.optString("timestamp_desc", null);
        }

        @Override
        public void toJson(IJsonWriter writer) throws IOException {
            writer.putOpt("category_name", category_name);
            writer.putOpt("comment_count", comment_count);
            writer.putOpt("timestamp_desc", timestamp_desc);
        }

        /**
         * 0: nothing in the flattened data is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }
}
