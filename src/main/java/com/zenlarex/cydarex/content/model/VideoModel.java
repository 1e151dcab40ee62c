/*
 * Groups the renditions of one video, five optional VideoInfoModel entries plus duration, preload
 * and default-format data, and chooses which rendition to play. optQuality first picks a pair by
 * h265_switch, hhd and hld when it is true and hd and ld otherwise, then quality returns the
 * requested member of that pair or falls back to the other one. sd is carried through JSON, Parcel
 * and serialization, but optQuality never chooses it. fromJson, toJson and the Parcel paths each
 * list the same fields in their own order.
 */
package com.zenlarex.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;
import java.io.Serializable;

/*
* 视频
* */
@Keep
public class VideoModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter, Serializable {

    public static final String FORMAT_HD = "hd";
    public static final String FORMAT_LD = "ld";
    /**
     * Runtime flag only: transient keeps it out of Java serialization, and it is neither read from
     * JSON nor written to a Parcel.
     */
    public transient boolean isNeedPreload;
    private static final long serialVersionUID = 3208636242390862368L;
    @SerializedName("duration")
    public String duration;
    @SerializedName("hd")
    public VideoInfoModel hd;
    @SerializedName("ld")
    public VideoInfoModel ld;
    @SerializedName("sd")
    public VideoInfoModel sd;
    @SerializedName("is_preload")
    public int isPreload;
    @SerializedName("default_format")
    public String defaultFormat;

    @SerializedName("hhd")
    public VideoInfoModel hhd;
    @SerializedName("hld")
    public VideoInfoModel hld;

    @SerializedName("h265_switch")
    public boolean h265_switch;

    /**
     * Returns null when the request is neither FORMAT_HD nor FORMAT_LD, or when the chosen pair
     * yields no entry with a non-empty url.
     */
    public VideoInfoModel optQuality(String videoToQuality) {
        if (h265_switch) {
            return quality(videoToQuality, hhd, hld, null);
        }
        return quality(videoToQuality, hd, ld, null);
    }

    /**
     * none is the fallback result, and optQuality always passes null for it. A present entry wins
     * only if its url is non-empty; the other entry is tried only when the preferred one is null.
     * For example, asking for "hd" when hd holds an empty url and ld holds a url returns null,
     * while asking for "hd" when hd is null and ld holds a url returns ld.
     */
    private VideoInfoModel quality(String videoToQuality, VideoInfoModel high, VideoInfoModel low, VideoInfoModel none) {
        VideoInfoModel result = none;
        if (TextUtils.equals(FORMAT_HD, videoToQuality)) {
            if (high != null) {
                if (!TextUtils.isEmpty(high.url)) {
                    result = high;
                }
            } else if (low != null && !TextUtils.isEmpty(low.url)) {
                result = low;
            }
        } else if (TextUtils.equals(FORMAT_LD, videoToQuality)) {
            if (low != null) {
                if (!TextUtils.isEmpty(low.url)) {
                    result = low;
                }
            } else if (high != null && !TextUtils.isEmpty(high.url)) {
                result = high;
            }
        }
        return result;
    }

    public VideoInfoModel getHd() {
        return hd;
    }

    public VideoInfoModel getLd() {
        return ld;
    }

    public VideoInfoModel getSd() {
        return sd;
    }

    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        public VideoModel createFromParcel(Parcel source) {
            return new VideoModel(source);
        }

        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * hhd, hld and h265_switch come last, after defaultFormat, and the Parcel constructor must
     * read in this exact order. The boolean is stored as one byte, 1 for true and 0 for false.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.duration);
        dest.writeParcelable(this.hd, flags);
        dest.writeParcelable(this.ld, flags);
        dest.writeParcelable(this.sd, flags);
        dest.writeInt(this.isPreload);
        dest.writeString(this.defaultFormat);
        dest.writeParcelable(this.hhd, flags);
        dest.writeParcelable(this.hld, flags);
        dest.writeByte(this.h265_switch ? (byte) 1 : (byte) 0);
    }

    public VideoModel() {
    }

    protected VideoModel(Parcel in) {
        this.duration = in.readString();
        this.hd = in.readParcelable(VideoInfoModel.class.getClassLoader());
        this.ld = in.readParcelable(VideoInfoModel.class.getClassLoader());
        this.sd = in.readParcelable(VideoInfoModel.class.getClassLoader());
        this.isPreload = in.readInt();
        this.defaultFormat = in.readString();
        this.hhd = in.readParcelable(VideoInfoModel.class.getClassLoader());
        this.hld = in.readParcelable(VideoInfoModel.class.getClassLoader());
        this.h265_switch = in.readByte() != 0;
    }

    @Override
    public void fromJson(IJsonReader reader) {
        duration = reader.optString("duration", null);
        hd = reader.optObject("hd", VideoInfoModel.class);
        ld = reader.optObject("ld", VideoInfoModel.class);
        sd = reader.optObject("sd", VideoInfoModel.class);
        isPreload = reader.optInt("is_preload", 0);
        defaultFormat = reader.optString("default_format", null);
        hhd = reader.optObject("hhd", VideoInfoModel.class);
        hld = reader.optObject("hld", VideoInfoModel.class);
        // A missing key gives false, so optQuality then chooses between hd and ld.
        h265_switch = reader.optBoolean("h265_switch", false);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("duration", duration);
        writer.putOpt("hd", hd);
        writer.putOpt("ld", ld);
        writer.putOpt("sd", sd);
        writer.putOpt("hhd", hhd);
        writer.putOpt("hld", hld);
        writer.putOpt("is_preload", isPreload, 0);
        writer.putOpt("default_format", defaultFormat);
        writer.putOpt("h265_switch", h265_switch, false);
    }
}
