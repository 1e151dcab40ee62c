/*
 * Holds one H5 game card block as three nested value types: H5GameModel keeps an id and an
 * H5GameCardList, which keeps title, image and jump strings plus an Extra of three strings. Each
 * type converts through two separate channels. In the Android Parcel channel, each Parcel
 * constructor must read fields in exactly the order its writeToParcel writes them. In the
 * project's IJsonReader/IJsonWriter channel, fromJson and toJson use the same key strings as the
 * @SerializedName annotations, so Gson and the hand-written path agree. The outer model delegates
 * to the card list, which delegates to Extra, in both channels.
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

@Keep
public class H5GameModel extends AbsJsonObjectAdapter implements Parcelable,IJsonObjectAdapter {

    @SerializedName("id")
    public String id;
    @SerializedName("h5game_card_list")
    public H5GameCardList h5gameCardList;


    public H5GameModel() {
    }

    /**
     * Reads id and then the card list, matching writeToParcel; swapping either side shifts every
     * later read.
     */
    protected H5GameModel(Parcel in) {
        id = in.readString();
        // Passing the nested class's loader lets readParcelable resolve H5GameCardList's CREATOR
        // from the class name that writeParcelable stored; a null card list round-trips as null.
        h5gameCardList = in.readParcelable(H5GameCardList.class.getClassLoader());
    }

    /**
     * The Parcelable machinery looks this field up by name to rebuild instances, so it must stay
     * public static final and be called CREATOR.
     */
    public static final Creator<H5GameModel> CREATOR = new Creator<H5GameModel>() {
        @Override
        public H5GameModel createFromParcel(Parcel in) {
            return new H5GameModel(in);
        }

        @Override
        public H5GameModel[] newArray(int size) {
            return new H5GameModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because nothing written to the Parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeParcelable(h5gameCardList,i);
    }

    @Override
    public void fromJson(IJsonReader reader) {
        // null is the fallback handed to the reader, so id can end up null and callers must not
        // assume it is set.
        id = reader.optString("id",null);
        // The key h5game_card_list is spelled the same as the field's @SerializedName; keep the
        // two in step if either changes.
        h5gameCardList = reader.optObject("h5game_card_list",H5GameCardList.class);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("id",id);
        writer.putOpt("h5game_card_list",h5gameCardList);
    }

    /**
     * Card payload nested inside H5GameModel, following the same two-channel pattern; the string
     * array and Extra are its only non-scalar fields.
     */
    public static class H5GameCardList extends AbsJsonObjectAdapter implements Parcelable,IJsonObjectAdapter{
        @SerializedName("title")
        public String title;
        @SerializedName("img_url")
        public String imgUrl;
        @SerializedName("img_urls")
        public String[] img_urls;
        @SerializedName("jump_url")
        public String jumpUrl;
        @SerializedName("extra")
        public Extra extra;


        public H5GameCardList() {
        }

        /**
         * Reads title, imgUrl, jumpUrl, img_urls, then extra, the same order writeToParcel below writes them.
         */
        public H5GameCardList(Parcel in){
            title = in.readString();
            imgUrl = in.readString();
            jumpUrl = in.readString();
            // createStringArray rebuilds the array stored by writeStringArray and gives null when
            // null was written.
            img_urls = in.createStringArray();
            extra = in.readParcelable(Extra.class.getClassLoader());
        }

        public static final Creator<H5GameCardList> CREATOR = new Creator<H5GameCardList>() {
            @Override
            public H5GameCardList createFromParcel(Parcel in) {
                return new H5GameCardList(in);
            }

            @Override
            public H5GameCardList[] newArray(int size) {
                return new H5GameCardList[size];
            }
        };


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(title);
            parcel.writeString(imgUrl);
            parcel.writeString(jumpUrl);
            parcel.writeStringArray(img_urls);
            parcel.writeParcelable(extra, i);
        }

        @Override
        public void fromJson(IJsonReader reader) {
            title = reader.optString("title",null);
            imgUrl = reader.optString("img_url",null);
            jumpUrl = reader.optString("jump_url",null);
            img_urls = reader.optStringArray("img_urls");
            extra = reader.optObject("extra",Extra.class);
        }


        @Override
        public void toJson(IJsonWriter writer) throws IOException {
            writer.putOpt("title",title);
            writer.putOpt("img_url",imgUrl);
            writer.putOpt("jump_url",jumpUrl);
            writer.putOpt("img_urls",img_urls);
            writer.putOpt("extra",extra);
        }
    }


    /**
     * All three fields are strings, comment_count included, so whatever text the source sends is
     * kept as-is in both Parcel and JSON.
     */
    public static class Extra extends AbsJsonObjectAdapter implements Parcelable,IJsonObjectAdapter{
        @SerializedName("category_name")
        public String category_name;
        @SerializedName("comment_count")
        public String comment_count;
        @SerializedName("timestamp_desc")
        public String timestamp_desc;


        public Extra() {
        }

        /**
         * Reads category_name, comment_count and timestamp_desc in the same order writeToParcel
         * writes them.
         */
        protected Extra(Parcel in) {
            category_name = in.readString();
            comment_count = in.readString();
            timestamp_desc = in.readString();
        }

        public final static Creator<Extra> CREATOR = new Creator<Extra>() {
            @Override
            public Extra createFromParcel(Parcel in) {
                return new Extra(in);
            }

            @Override
            public Extra[] newArray(int size) {
                return new Extra[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(category_name);
            parcel.writeString(comment_count);
            parcel.writeString(timestamp_desc);
        }

        @Override
        public void fromJson(IJsonReader reader) {
            category_name = reader.optString("category_name",null);
            comment_count = reader.optString("comment_count",null);
            timestamp_desc = reader.optString("timestamp_desc",null);
        }

        @Override
        public void toJson(IJsonWriter writer) throws IOException {
            writer.putOpt("category_name",category_name);
            writer.putOpt("comment_count",comment_count);
            writer.putOpt("timestamp_desc",timestamp_desc);
        }
    }
}
