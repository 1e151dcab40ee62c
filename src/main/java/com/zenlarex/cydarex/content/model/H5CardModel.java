/*
 * Card record made of an id and one nested H5CardList, which holds a card type, a title, image
 * URLs and a jump URL. Both classes support Gson via @SerializedName, the objectreader fromJson
 * and toJson pair, and Parcels. In each form the outer class hands the nested object to
 * H5CardList's own methods, and in JSON the key "list" holds it.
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
public class H5CardModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {

    /**
     * newArray and createFromParcel delegate to the typed helpers createArray and create.
     */
    public static final Parcelable.Creator<H5CardModel> CREATOR = new Parcelable.Creator() {
        public H5CardModel[] createArray(int i) {
            return new H5CardModel[i];
        }

        public H5CardModel create(Parcel parcel) {
            return new H5CardModel(parcel);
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
    @SerializedName("list")
    public H5CardModel.H5CardList h5CardList;

    public H5CardModel() {

    }

    /**
     * The nested card is read with H5CardList's class loader so its CREATOR can be found; a null
     * written by writeToParcel comes back as null.
     */
    public H5CardModel(Parcel parcel) {
        this.id = parcel.readString();
        this.h5CardList = parcel.readParcelable(H5CardList.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // writeParcelable stores the class name ahead of the data, which is why the reading side
        // passes a class loader.
        dest.writeParcelable(this.h5CardList, flags);
    }

    @Override
    public void fromJson(IJsonReader reader) {
        id = reader.optString("id", null);
        // The nested card comes from the JSON object under "list", not under a key named after the
        // field.
        h5CardList = reader.optObject("list", H5CardList.class);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("id", id);
        writer.putOpt("list", h5CardList);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Nested card content: q_type is kept as a raw string in mCardType, and img_urls as an array
     * of URL strings.
     */
    public static class H5CardList extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {

        public static final Parcelable.Creator<H5CardList> CREATOR = new Parcelable.Creator() {
            public H5CardList[] createArray(int i) {
                return new H5CardList[i];
            }

            public H5CardList create(Parcel parcel) {
                return new H5CardList(parcel);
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

        @SerializedName("q_type")
        public String mCardType;
        @SerializedName("title")
        public String mTitle;
        @SerializedName("img_urls")
        public String[] mImageUrlList;
        @SerializedName("jump_url")
        public String mJumpUrl;

        public H5CardList() {

        }

        /**
         * Package-private and used by CREATOR. The read order of type, title, URL array and jump
         * URL must match writeToParcel.
         */
        H5CardList(Parcel parcel) {
            this.mCardType = parcel.readString();
            this.mTitle = parcel.readString();
            this.mImageUrlList = parcel.createStringArray();
            this.mJumpUrl = parcel.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mCardType);
            dest.writeString(this.mTitle);
            // writeStringArray records the length before the elements and createStringArray reads
            // it back, so a null array comes back as null.
            dest.writeStringArray(this.mImageUrlList);
            dest.writeString(this.mJumpUrl);
        }

        @Override
        public void fromJson(IJsonReader reader) {
            mCardType = reader.optString("q_type", null);
            mTitle = reader.optString("title", null);
            mImageUrlList = reader.optStringArray("img_urls");
            mJumpUrl = reader.optString("jump_url", null);
        }

        @Override
        public void toJson(IJsonWriter writer) throws IOException {
            writer.putOpt("q_type", mCardType);
            writer.putOpt("title", mTitle);
            writer.putOpt("img_urls", mImageUrlList);
            writer.putOpt("jump_url", mJumpUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
