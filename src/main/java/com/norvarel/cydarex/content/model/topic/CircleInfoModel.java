/*
 * Circle data from JSON that Gson maps into public fields, carried between components as a
 * Parcelable. Counts come in as strings, and getCircleMemberCount turns the member count into an
 * int with a fallback. writeToParcel and the Parcel constructor list the nine fields in the same
 * order, so adding a field means adding it at the same place in both.
 */
package com.norvarel.cydarex.content.model.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CircleInfoModel implements Parcelable {
    @SerializedName("circle_id")
    public String circleId;

    @SerializedName("circle_name")
    public String circleName;

    @SerializedName("circle_avatar")
    public String circleAvatar;

    /**
     * Kept as the raw JSON string; getCircleMemberCount is the numeric view.
     */
    @SerializedName("circle_number_count")
    public String circleNumberCount;

    @SerializedName("show_circle")
    public int showCircle;

    @SerializedName("circle_content_count")
    public String circleContentCount;

    @SerializedName("is_circle_member")
    public int isCircleMember;

    @SerializedName("dataId")
    public String dataId;

    @SerializedName("dataType")
    public int dataType;

    /**
     * Parses the string count as a decimal int; "128" gives 128, while null, "", "1.2k" or a value
     * above Integer.MAX_VALUE all throw NumberFormatException and yield 0.
     */
    public int getCircleMemberCount() {
        try {
            return Integer.parseInt(circleNumberCount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor: string, string, string, string, int,
        // string, int, string, int.
        dest.writeString(this.circleId);
        dest.writeString(this.circleName);
        dest.writeString(this.circleAvatar);
        dest.writeString(this.circleNumberCount);
        dest.writeInt(this.showCircle);
        dest.writeString(this.circleContentCount);
        dest.writeInt(this.isCircleMember);
        dest.writeString(this.dataId);
        dest.writeInt(this.dataType);
    }

    public CircleInfoModel() {
    }

    /**
     * Mirrors writeToParcel field by field; a mismatch would read an int where a string was
     * written and shift every later field.
     */
    protected CircleInfoModel(Parcel in) {
        this.circleId = in.readString();
        this.circleName = in.readString();
        this.circleAvatar = in.readString();
        this.circleNumberCount = in.readString();
        this.showCircle = in.readInt();
        this.circleContentCount = in.readString();
        this.isCircleMember = in.readInt();
        this.dataId = in.readString();
        this.dataType = in.readInt();
    }

    public static final Parcelable.Creator<CircleInfoModel> CREATOR = new Parcelable.Creator<CircleInfoModel>() {
        @Override
        public CircleInfoModel createFromParcel(Parcel source) {
            return new CircleInfoModel(source);
        }

        @Override
        public CircleInfoModel[] newArray(int size) {
            return new CircleInfoModel[size];
        }
    };
}
