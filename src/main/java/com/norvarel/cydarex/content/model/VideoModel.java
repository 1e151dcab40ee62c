/*
 * Holds a video's duration, preload flags, default format and up to five renditions, and picks one
 * rendition to play. optQuality chooses between the hhd/hld pair when h265_switch is set and the
 * hd/ld pair otherwise, then quality applies the preferred format with a fallback. Like the other
 * models, it is carried through Gson, the reader/writer JSON interface, Android Parcels and Java
 * serialization.
 */
package com.norvarel.cydarex.content.model;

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

@Keep
public class VideoModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter, Serializable {
    public static final String FORMAT_HD = "hd";
    public static final String FORMAT_LD = "ld";
    public static final Parcelable.Creator<VideoModel> CREATOR = new Parcelable.Creator<VideoModel>() {
        public VideoModel createFromParcel(Parcel source) {
            return new VideoModel(source);
        }

        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };
    private static final long serialVersionUID = 3208636242390862368L;
    @SerializedName("default_format")
    public String defaultFormat;
    @SerializedName("hhd")
    public VideoInfoModel hhd;
    @SerializedName("hld")
    public VideoInfoModel hld;
    @SerializedName("duration")
    public String duration;
    @SerializedName("is_preload")
    public int isPreload;
    /**
     * Java serialization skips it because it is transient, and it is absent from the Parcel and
     * JSON methods, so every such round trip resets it to false.
     */
    public transient boolean isNeedPreload;
    @SerializedName("h265_switch")
    public boolean h265_switch;
    @SerializedName("hd")
    public VideoInfoModel hd;
    @SerializedName("ld")
    public VideoInfoModel ld;
    @SerializedName("sd")
    public VideoInfoModel sd;

    /**
     * Passes null as the last-resort rendition, so the result is null when nothing qualifies. For
     * example, a preferred format other than "hd" or "ld", such as "sd", always yields null, and
     * sd itself is never picked here.
     */
    public VideoInfoModel optQuality(String preferQualityFormat) {
        if (h265_switch) {
            return quality(preferQualityFormat, hhd, hld, null);
        } else {
            return quality(preferQualityFormat, hd, ld, null);
        }
    }

    /**
     * The other slot is tried only when the preferred slot is null, not when it holds an empty
     * url. Example with prefer "hd": hd null and ld with a url gives ld; hd present with an empty
     * url gives videoSd, even if ld has a url.
     */
    private VideoInfoModel quality(String preferQualityFormat, VideoInfoModel videoHd, VideoInfoModel videoLd, VideoInfoModel videoSd) {
        VideoInfoModel model = null;
        if (TextUtils.equals(FORMAT_HD, preferQualityFormat)) {
            if (videoHd != null) {
                if (!TextUtils.isEmpty(videoHd.url)) {
                    model = videoHd;
                }
            } else if (videoLd != null && !TextUtils.isEmpty(videoLd.url)) {
                model = videoLd;
            }
        } else if (TextUtils.equals(FORMAT_LD, preferQualityFormat)) {
            if (videoLd != null) {
                if (!TextUtils.isEmpty(videoLd.url)) {
                    model = videoLd;
                }
            } else if (videoHd != null && !TextUtils.isEmpty(videoHd.url)) {
                model = videoHd;
            }
        }
        return model == null ? videoSd : model;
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

    public int describeContents() {
        return 0;
    }

    /**
     * Nine values in a fixed order, which the Parcel constructor reads back in the same order.
     * writeParcelable records each rendition's class name, so null renditions are handled.
     * isNeedPreload is not written.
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
        // The boolean travels as a byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.h265_switch ? (byte) 1 : (byte) 0);
    }

    public VideoModel() {
    }

    protected VideoModel(Parcel in) {
        this.duration = in.readString();
        // The VideoInfoModel class loader lets the Parcel find that class's CREATOR.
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
        this.duration = reader.optString("duration", null);
        this.hd = reader.optObject("hd", VideoInfoModel.class);
        this.ld = reader.optObject("ld", VideoInfoModel.class);
        this.sd = reader.optObject("sd", VideoInfoModel.class);
        this.isPreload = reader.optInt("is_preload", 0);
        this.defaultFormat = reader.optString("default_format", null);
        this.hhd = reader.optObject("hhd", VideoInfoModel.class);
        this.hld = reader.optObject("hld", VideoInfoModel.class);
        this.h265_switch = reader.optBoolean("h265_switch", false);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("duration", this.duration);
        writer.putOpt("hd", this.hd);
        writer.putOpt("ld", this.ld);
        writer.putOpt("sd", this.sd);
        writer.putOpt("hhd", this.hhd);
        writer.putOpt("hld", this.hld);
        // The third argument is the same default that fromJson uses for this key.
        writer.putOpt("is_preload", this.isPreload, 0);
        writer.putOpt("default_format", this.defaultFormat);
        writer.putOpt("h265_switch", this.h265_switch, false);
    }
}
