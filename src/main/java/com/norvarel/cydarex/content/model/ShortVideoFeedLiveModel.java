/*
 * Describes a live item in a short video feed: a title, a subtitle, a quality flag and a content
 * object holding room data and an agreement string. Each level extends the project's JSON adapter
 * base and reads and writes itself by key through IJsonReader and IJsonWriter. The Gson
 * annotations on some fields name those same keys. Every level is also Parcelable, with nested
 * objects written through writeParcelable, so the outer CREATOR rebuilds the whole tree.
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

@Keep
public class ShortVideoFeedLiveModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter, Serializable {

    @SerializedName("title")
    public String title;
    @SerializedName("sub_title")
    public String subTitle;
    /**
     * Stays false when the key is missing, both for Gson and for fromJson.
     */
    @SerializedName("is_high_quality")
    public boolean highQuality;
    @SerializedName("content")
    public ContentModel contentModel;

    public ShortVideoFeedLiveModel() {
    }

    protected ShortVideoFeedLiveModel(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        // The boolean travels as one byte: writeToParcel stores 1 for true and 0 for false, and
        // any non-zero byte reads back as true.
        highQuality = in.readByte() != 0;
        contentModel = in.readParcelable(ContentModel.class.getClassLoader());
    }

    @Override
    public void fromJson(IJsonReader reader) {
        // The reader builds the nested object as a ContentModel from the content key. The
        // remaining fields fall back to null or false when their keys are absent.
        contentModel = reader.optObject("content", ContentModel.class);
        title = reader.optString("title", null);
        subTitle = reader.optString("sub_title", null);
        highQuality = reader.optBoolean("is_high_quality", false);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("content", contentModel);
        writer.putOpt("title", title);
        writer.putOpt("sub_title", subTitle);
        writer.putOpt("is_high_quality", highQuality, false);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeByte((byte) (highQuality ? 1 : 0));
        dest.writeParcelable(contentModel, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class ContentModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {
        public RoomData roomData;
        public String agreement;

        /**
         * Reads room data before the agreement string, matching writeToParcel. The JSON methods
         * use the reverse order, which is harmless because they work by key.
         */
        protected ContentModel(Parcel in) {
            roomData = in.readParcelable(RoomData.class.getClassLoader());
            agreement = in.readString();
        }

        public ContentModel() {
        }

        @Override
        public void fromJson(IJsonReader reader) {
            agreement = reader.optString("agreement", null);
            roomData = reader.optObject("roomData", RoomData.class);
        }

        @Override
        public void toJson(IJsonWriter writer) throws IOException {
            writer.putOpt("agreement", agreement);
            writer.putOpt("roomData", roomData);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(roomData, flags);
            dest.writeString(agreement);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ContentModel> CREATOR = new Creator<ContentModel>() {
            @Override
            public ContentModel createFromParcel(Parcel source) {
                return new ContentModel(source);
            }

            @Override
            public ContentModel[] newArray(int size) {
                return new ContentModel[size];
            }
        };

        /**
         * Holds only the audience count, which is 0 when the key is missing.
         */
        public static class RoomData extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {
            @SerializedName("audienceNum")
            public int audienceNum;

            protected RoomData(Parcel in) {
                audienceNum = in.readInt();
            }

            public RoomData() {
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The only field written, so the Parcel constructor reads back exactly one int.
                dest.writeInt(audienceNum);
            }

            @Override
            public void fromJson(IJsonReader reader) {
                audienceNum = reader.optInt("audienceNum", 0);
            }

            @Override
            public void toJson(IJsonWriter writer) throws IOException {
                writer.putOpt("audienceNum", audienceNum, 0);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<RoomData> CREATOR = new Creator<RoomData>() {
                @Override
                public RoomData createFromParcel(Parcel source) {
                    return new RoomData(source);
                }

                @Override
                public RoomData[] newArray(int size) {
                    return new RoomData[size];
                }
            };
        }
    }


    public static final Creator<ShortVideoFeedLiveModel> CREATOR = new Creator<ShortVideoFeedLiveModel>() {
        @Override
        public ShortVideoFeedLiveModel createFromParcel(Parcel source) {
            return new ShortVideoFeedLiveModel(source);
        }

        @Override
        public ShortVideoFeedLiveModel[] newArray(int size) {
            return new ShortVideoFeedLiveModel[size];
        }
    };

}
