/*
 * Describes one configured web item: a picture, a link or pop-up picture, a list of URLs and a
 * time window, carried between components as a Parcelable. isDataValid judges the item only from
 * pic, show_type and the matching target; the time fields are carried but not checked.
 */
package com.zenlarex.cydarex.content.web.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class WebOptConfModel implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.pic);
        dest.writeString(this.source);
        dest.writeStringList(this.url);
        dest.writeString(this.link);
        dest.writeLong(this.start_time);
        dest.writeLong(this.end_time);
        dest.writeInt(this.show_type);
        dest.writeString(this.layer_pic_url);
    }

    public String title;
    public String pic;
    public String source;
    public List<String> url;
    public String link;
    public long start_time;
    public long end_time;
    public int show_type;
    public String layer_pic_url;

    /**
     * A picture is always required. show_type 1 also needs link, show_type 2 also needs
     * layer_pic_url, and any other value fails. For example, pic set, show_type 2, link set and
     * layer_pic_url empty returns false.
     */
    public boolean isDataValid() {
        if (TextUtils.isEmpty(pic))
            return false;
        switch (show_type) {
            default:
                return false;
            case SHOW_TYPE_LINK:
                return !TextUtils.isEmpty(link);
            case SHOW_TYPE_POP:
                return !TextUtils.isEmpty(layer_pic_url);
        }
    }

    public static final int SHOW_TYPE_LINK = 1;
    public static final int SHOW_TYPE_POP = 2;

    /**
     * Reads in write order (three strings, the list, a string, two longs, an int and a string), so
     * any change to writeToParcel must be mirrored here.
     */
    protected WebOptConfModel(Parcel in) {
        this.title = in.readString();
        this.pic = in.readString();
        this.source = in.readString();
        this.url = in.createStringArrayList();
        this.link = in.readString();
        this.start_time = in.readLong();
        this.end_time = in.readLong();
        this.show_type = in.readInt();
        this.layer_pic_url = in.readString();
    }

    public static final Parcelable.Creator<WebOptConfModel> CREATOR = new Parcelable.Creator<WebOptConfModel>() {
        @Override
        public WebOptConfModel createFromParcel(Parcel source) {
            return new WebOptConfModel(source);
        }

        @Override
        public WebOptConfModel[] newArray(int size) {
            return new WebOptConfModel[size];
        }
    };
}
