/*
 * Holds one page of a collection's video list as parsed from JSON through Gson field names, and
 * can travel in a Parcel or through Java serialization. Page counters and collection metadata sit
 * beside the raw item list. newsItemModelList is a separate, converted list marked transient, so
 * Java serialization skips it, Gson skips it by default, and the Parcel code never writes it.
 */
package com.zenlarex.cydarex.content.videodetail.failarmy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.io.Serializable;
import java.util.List;

public class VideoFailarmyModel implements Parcelable, Serializable {
    @SerializedName("collection_id")
    public int collectionId;
    @SerializedName("total_page")
    public int totalPage;
    @SerializedName("prev_page")
    public int prevPage;
    @SerializedName("next_page")
    public int nextPage;
    /**
     * The JSON key "cur_index" fills curPosition, so renaming the field does not change the key.
     */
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
     * Never parceled or serialized, so it is null on any copy rebuilt from a Parcel or a stream
     * and has to be filled again.
     */
    public transient List<NewsItemModel> newsItemModelList;

    /**
     * One raw item of the list; cover holds several strings, written and read as a string array.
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


        /**
         * Android looks up this static CREATOR to rebuild items, including the list that the outer
         * class reads back with createTypedArrayList.
         */
        public static final Parcelable.Creator<FailarmyItemModel> CREATOR = new Parcelable.Creator<FailarmyItemModel>() {
            public FailarmyItemModel createFromParcel(Parcel source) {
                return new FailarmyItemModel(source);
            }

            public FailarmyItemModel[] newArray(int size) {
                return new FailarmyItemModel[size];
            }
        };

        /**
         * 0 means the parcel carries no file descriptors.
         */
        public int describeContents() {
            return 0;
        }

        /**
         * Fields must be written in exactly the order the Parcel constructor reads them; adding a
         * field means adding it at the same position in both places.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.contentType);
            dest.writeString(this.readCount);
            dest.writeString(this.duration);
            dest.writeString(this.title);
            dest.writeString(this.publishTime);
            dest.writeInt(this.showTime);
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
    }

    /**
     * Required by Parcelable to rebuild the outer model from a Parcel.
     */
    public static final Parcelable.Creator<VideoFailarmyModel> CREATOR = new Parcelable.Creator<VideoFailarmyModel>() {
        public VideoFailarmyModel createFromParcel(Parcel source) {
            return new VideoFailarmyModel(source);
        }

        public VideoFailarmyModel[] newArray(int size) {
            return new VideoFailarmyModel[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight int fields, then the name, then the typed item list; newsItemModelList is
     * left out.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.collectionId);
        dest.writeInt(this.totalPage);
        dest.writeInt(this.prevPage);
        dest.writeInt(this.nextPage);
        dest.writeInt(this.curPosition);
        dest.writeInt(this.curPage);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.totalCount);
        dest.writeString(this.collectionName);
        dest.writeTypedList(this.failarmyModelList);
    }

    /**
     * Reads back in the same order that writeToParcel uses, rebuilding each item through
     * FailarmyItemModel.CREATOR.
     */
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
        this.failarmyModelList = in.createTypedArrayList(FailarmyItemModel.CREATOR);
    }
}
