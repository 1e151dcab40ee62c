/*
 * Holds one page of a video collection as parsed by Gson from the keys in the SerializedName
 * annotations, with its paging counters and collection name. It can travel in a Parcel or through
 * Java serialization, and FailarmyItemModel describes each raw list entry the same way.
 * newsItemModelList is transient, so Java serialization and Gson output leave it out. It is also
 * never written to the parcel, so it comes back null after any of these round trips.
 */
package com.norvarel.cydarex.content.videodetail.failarmy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.io.Serializable;
import java.util.List;

/**
 * 方阵列表数据模型
 */
public class VideoFailarmyModel implements Parcelable, Serializable {

    @SerializedName("collection_id")
    public int collectionId;
    @SerializedName("total_page")
    public int totalPage;
    @SerializedName("prev_page")
    public int prevPage;
    @SerializedName("next_page")
    public int nextPage;
    @SerializedName("cur_index")
    public int curPosition;
    @SerializedName("page")
    public int curPage;
    @SerializedName("page_size")
    public int pageSize;
    @SerializedName("total")
    public int totalCount;
    @SerializedName("collection_name")
    public String collectionName;
    @SerializedName("list")
    public List<FailarmyItemModel> failarmyModelList;

    /**
     * Not filled by parsing or parceling; whatever fills it must do so again after the object is
     * rebuilt.
     */
    public transient List<NewsItemModel> newsItemModelList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back identically.
        // Adding a field means changing both in step, or every later value is read shifted.
        dest.writeInt(this.collectionId);
        dest.writeInt(this.totalPage);
        dest.writeInt(this.prevPage);
        dest.writeInt(this.nextPage);
        dest.writeInt(this.curPosition);
        dest.writeInt(this.curPage);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.totalCount);
        dest.writeString(this.collectionName);
        // writeTypedList writes a null list as a marker that createTypedArrayList reads back as
        // null.
        dest.writeTypedList(this.failarmyModelList);
    }

    protected VideoFailarmyModel(Parcel in) {
        this.collectionId = in.readInt();
        this.totalPage = in.readInt();
        this.prevPage = in.readInt();
        this.nextPage = in.readInt();
        this.curPosition = in.readInt();
        this.curPage = in.readInt();
        this.pageSize = in.readInt();
        this.totalCount = in.readInt();
        this.collectionName = in.readString();
        // Uses the item CREATOR to rebuild each entry in the order written.
        this.failarmyModelList = in.createTypedArrayList(FailarmyItemModel.CREATOR);
    }

    /**
     * Required static CREATOR; createFromParcel and newArray only delegate to the named helpers.
     */
    public static final Parcelable.Creator<VideoFailarmyModel> CREATOR =
            new Parcelable.Creator<VideoFailarmyModel>() {
                public VideoFailarmyModel createModel(Parcel source) {
                    return new VideoFailarmyModel(source);
                }

                public VideoFailarmyModel[] createModelArray(int size) {
                    return new VideoFailarmyModel[size];
                }

                @Override
                public VideoFailarmyModel createFromParcel(Parcel source) {
                    return createModel(source);
                }

                @Override
                public VideoFailarmyModel[] newArray(int size) {
                    return createModelArray(size);
                }
            };

    /**
     * One entry of the list key. Its parcel layout follows the same rule as the outer class: write
     * order and read order must match field for field.
     */
    public static class FailarmyItemModel implements Parcelable, Serializable {

        @SerializedName("id")
        public int id;
        @SerializedName("content_type")
        public int contentType;
        @SerializedName("read_count")
        public String readCount;
        @SerializedName("duration")
        public String duration;
        @SerializedName("title")
        public String title;
        @SerializedName("publish_time")
        public String publishTime;
        @SerializedName("show_time")
        public int showTime;
        @SerializedName("cover")
        public String[] cover;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.contentType);
            dest.writeString(this.readCount);
            dest.writeString(this.duration);
            dest.writeString(this.title);
            dest.writeString(this.publishTime);
            dest.writeInt(this.showTime);
            // A null cover array round-trips as null through writeStringArray and
            // createStringArray.
            dest.writeStringArray(this.cover);
        }

        FailarmyItemModel(Parcel in) {
            this.id = in.readInt();
            this.contentType = in.readInt();
            this.readCount = in.readString();
            this.duration = in.readString();
            this.title = in.readString();
            this.publishTime = in.readString();
            this.showTime = in.readInt();
            this.cover = in.createStringArray();
        }

        public static final Creator<FailarmyItemModel> CREATOR = new Creator<FailarmyItemModel>() {
            public FailarmyItemModel createItem(Parcel source) {
                return new FailarmyItemModel(source);
            }

            public FailarmyItemModel[] createItemArray(int size) {
                return new FailarmyItemModel[size];
            }

            @Override
            public FailarmyItemModel createFromParcel(Parcel source) {
                return createItem(source);
            }

            @Override
            public FailarmyItemModel[] newArray(int size) {
                return createItemArray(size);
            }
        };

    }
}
