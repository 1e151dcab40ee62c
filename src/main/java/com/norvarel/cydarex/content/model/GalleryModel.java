/*
 * Holds an image gallery made of a total count and a list of image items. It is mapped by Gson, by
 * the project's JSON adapter and by Parcel, and it is also Java-serializable. getItem never
 * returns null: when no list is set, it creates and stores an empty one, so items a caller adds to
 * the returned list stay in the model.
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图集 model
 *
 */
@Keep
public class GalleryModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter, Serializable{

    /**
     * Java serialization also writes the item list, so the list and each ImageItemModel in it must
     * be serializable, or writeObject throws NotSerializableException.
     */
    private static final long serialVersionUID = 3605808867516114884L;

    // 图集总数
    @SerializedName("total")
    private int total;

    // item列表
    @SerializedName("item")
    private List<ImageItemModel> item;

    /**
     * total is stored apart from the item list; neither setItem nor getItem changes it, so a total
     * of 12 with 5 loaded items is a possible state.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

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

    /**
     * A null item list is written as a marker, and createTypedArrayList then returns null. A
     * gallery parceled before any getItem call comes back with item null until getItem runs.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeTypedList(item);
    }

    public GalleryModel () {
        super();
    }

    protected GalleryModel(Parcel in) {
        this.total = in.readInt();
        this.item = in.createTypedArrayList(ImageItemModel.CREATOR);
    }

    public static final Parcelable.Creator<GalleryModel> CREATOR = new Parcelable.Creator<GalleryModel>() {

        @Override
        public GalleryModel createFromParcel(Parcel in) {
            return readFrom(in);
        }

        @Override
        public GalleryModel[] newArray(int size) {
            return arrayOf(size);
        }

        public GalleryModel readFrom(Parcel in) {
            return new GalleryModel(in);
        }

        public GalleryModel[] arrayOf(int size) {
            return new GalleryModel[size];
        }
    };

    /**
     * A missing total becomes 0. item takes whatever optList returns and replaces any list set
     * earlier.
     */
    @Override
    public void fromJson(IJsonReader reader) {
        this.total = reader.optInt("total", 0);
        this.item = reader.optList("item", ImageItemModel.class);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        // Both keys match fromJson and the SerializedName annotations, so renaming one means
        // changing it on all three paths.
        writer.putOpt("total", total, 0);
        writer.putOpt("item", item);
    }

}
