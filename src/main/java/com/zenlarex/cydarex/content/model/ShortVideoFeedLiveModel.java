/*
 * Describes a live-stream entry in the short-video feed: a quality flag, a title and a subtitle,
 * plus a content object that holds an agreement string and room data with an audience count. Each
 * of the three classes supports three formats. Gson uses the @SerializedName keys, the project's
 * JSON adapter uses hand-written fromJson and toJson, and Parcelable uses hand-written
 * writeToParcel and Parcel constructors. A field added to any class therefore has to be added to
 * each format that class uses. The outer class delegates to ContentModel, which delegates to
 * RoomData, in every format.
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

@Keep
public class ShortVideoFeedLiveModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter, Serializable {

    @SerializedName("is_high_quality")
    public boolean highQuality;
    @SerializedName("content")
    public ContentModel contentModel;
    @SerializedName("title")
    public String title;
    @SerializedName("sub_title")
    public String subTitle;

    /**
     * Its fromJson and toJson use the camelCase keys "agreement" and "roomData", unlike the
     * snake_case keys of the outer class.
     */
    public static class ContentModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {
        public String agreement;
        public RoomData roomData;

        /**
         * Reads roomData first and agreement second. This is the reverse of the field declaration
         * order but matches writeToParcel below, and both must stay in step.
         */
        protected ContentModel(Parcel in) {
            roomData = in.readParcelable(RoomData.class.getClassLoader());
            agreement = in.readString();
        }

        public static final Creator<ContentModel> CREATOR = new Creator<ContentModel>() {
            @Override
            public ContentModel createFromParcel(Parcel in) {
                return new ContentModel(in);
            }

            @Override
            public ContentModel[] newArray(int size) {
                return new ContentModel[size];
            }
        };

        public ContentModel() {

        }

        @Override
        public void fromJson(IJsonReader reader) {
            agreement = reader.optString("agreement", null);
            // optObject builds RoomData through that class's own fromJson, so the audience count
            // is parsed there.
            roomData = reader.optObject("roomData", RoomData.class);

        }

        @Override
        public void toJson(IJsonWriter writer) throws IOException {
            writer.putOpt("agreement", agreement);
            writer.putOpt("roomData", roomData);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes roomData before agreement. The Parcel constructor depends on this order.
            dest.writeParcelable(roomData, flags);
            dest.writeString(agreement);
        }

        /**
         * Room details, holding the audience count read from "audienceNum".
         */
        public static class RoomData extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {
            @SerializedName("audienceNum")
            public int audienceNum;

            protected RoomData(Parcel in) {
                audienceNum = in.readInt();
            }

            public RoomData() {

            }

            public static final Creator<RoomData> CREATOR = new Creator<RoomData>() {
                @Override
                public RoomData createFromParcel(Parcel in) {
                    return new RoomData(in);
                }

                @Override
                public RoomData[] newArray(int size) {
                    return new RoomData[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(audienceNum);
            }

            @Override
            public void fromJson(IJsonReader reader) {
                // A missing or unreadable audience count becomes 0.
                audienceNum = reader.optInt("audienceNum", 0);
            }

            @Override
            public void toJson(IJsonWriter writer) throws IOException {
                // Passes 0 as the default value, the same default that fromJson uses.
                writer.putOpt("audienceNum", audienceNum, 0);
            }
        }

    }

    public ShortVideoFeedLiveModel() {

    }

    /**
     * Parcel order is title, subTitle, the quality byte, then contentModel, matching
     * writeToParcel.
     */
    protected ShortVideoFeedLiveModel(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        // The boolean travels as one byte. Any non-zero value reads back as true.
        highQuality = in.readByte() != 0;
        contentModel = in.readParcelable(ContentModel.class.getClassLoader());

    }

    public static final Creator<ShortVideoFeedLiveModel> CREATOR = new Creator<ShortVideoFeedLiveModel>() {
        @Override
        public ShortVideoFeedLiveModel createFromParcel(Parcel in) {
            return new ShortVideoFeedLiveModel(in);
        }

        @Override
        public ShortVideoFeedLiveModel[] newArray(int size) {
            return new ShortVideoFeedLiveModel[size];
        }
    };

    @Override
    public void fromJson(IJsonReader reader) {
        // The content object is parsed by ContentModel.fromJson under the "content" key. Title
        // strings default to null, and the quality flag defaults to false.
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
        // Passes false as the default, mirroring the default used in fromJson.
        writer.putOpt("is_high_quality", highQuality, false);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subTitle);
        // Encodes true as 1 and false as 0 for the readByte check in the Parcel constructor.
        dest.writeByte((byte) (highQuality ? 1 : 0));
        dest.writeParcelable(contentModel, flags);
    }
}
