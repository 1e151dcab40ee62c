/*
 * Describes one configured web item: a picture plus either a link or a pop-up picture, chosen by
 * showType. Gson maps the snake_case keys show_type and pop_pic onto the camelCase fields, and the
 * item travels as a Parcelable or a Serializable.
 */
package com.zenlarex.cydarex.content.web.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebOptModel implements Parcelable, Serializable {

    @SerializedName("show_type")
    public int showType;
    public String pic;
    public String link;
    @SerializedName("pop_pic")
    public String popPic;
    public String source;
    private static final long serialVersionUID = -7249707621104037410L;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * pic must be non-empty. After that, showType 1 needs link, showType 2 needs popPic, and any
     * other value returns false, including the default 0. For example, pic and popPic set with
     * showType 1 but an empty link returns false.
     */
    public boolean isDataValid() {
        if (TextUtils.isEmpty(pic))
            return false;
        switch (showType) {
            default:
                return false;
            case SHOW_TYPE_LINK:
                return !TextUtils.isEmpty(link);
            case SHOW_TYPE_POP:
                return !TextUtils.isEmpty(popPic);
        }
    }

    public static final int SHOW_TYPE_LINK = 1;
    public static final int SHOW_TYPE_POP = 2;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.showType);
        dest.writeString(this.pic);
        dest.writeString(this.link);
        dest.writeString(this.popPic);
        dest.writeString(this.source);
    }

    /**
     * Reads the int first and then four strings, matching writeToParcel; the two methods must
     * change together.
     */
    protected WebOptModel(Parcel in) {
        this.showType = in.readInt();
        this.pic = in.readString();
        this.link = in.readString();
        this.popPic = in.readString();
        this.source = in.readString();
    }

    public static final Parcelable.Creator<WebOptModel> CREATOR = new Parcelable.Creator<WebOptModel>() {
        @Override
        public WebOptModel createFromParcel(Parcel source) {
            return new WebOptModel(source);
        }

        @Override
        public WebOptModel[] newArray(int size) {
            return new WebOptModel[size];
        }
    };
}
