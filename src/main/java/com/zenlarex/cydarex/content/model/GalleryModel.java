/*
 * Image set made of a count and a list of ImageItemModel entries, readable from Gson, from the
 * objectreader reader and writer pair, and from Parcels. When unparceled, the list is rebuilt
 * through ImageItemModel.CREATOR. When read from JSON it is rebuilt through optList with
 * ImageItemModel.class, so each element goes through ImageItemModel's own code.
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class GalleryModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter, Serializable {
    private static final long serialVersionUID = 3605808867516114884L;
    public static final Parcelable.Creator<GalleryModel> CREATOR = new Parcelable.Creator() {
        public GalleryModel[] createArray(int i) {
            return new GalleryModel[i];
        }

        public GalleryModel create(Parcel parcel) {
            return new GalleryModel(parcel);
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

    @SerializedName("total")
    private int total;   //图集数量
    @SerializedName("item")
    private List<ImageItemModel> item; //图集

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Never returns null: a null list is replaced by a new empty ArrayList stored in the field, so
     * items a caller adds to it are kept.
     */
    public List<ImageItemModel> getItem() {
        if (item == null) {
            item = new ArrayList<>();
        }
        return item;
    }

    public void setItem(List<ImageItemModel> item) {
        this.item = item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.total);
        // writeTypedList flattens each element through ImageItemModel.writeToParcel. The Parcel
        // constructor must read total and then the list in this same order.
        parcel.writeTypedList(this.item);
    }

    public GalleryModel() {
    }

    protected GalleryModel(Parcel in) {
        this.total = in.readInt();
        this.item = in.createTypedArrayList(ImageItemModel.CREATOR);
    }

    @Override
    public void fromJson(IJsonReader reader) {
        // A missing "total" key reads as 0.
        total = reader.optInt("total", 0);
        item = reader.optList("item", ImageItemModel.class);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("total", total, 0);
        writer.putOpt("item", item);
    }
}
