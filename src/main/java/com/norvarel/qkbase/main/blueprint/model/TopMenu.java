package com.norvarel.qkbase.main.blueprint.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;

/**
 * One channel of a page's top menu: {"id", "name", "c_type", "link", "extra"}; passed to the
 * channel's fragment in its arguments.
 */
public class TopMenu extends AbsJsonObjectAdapter implements Parcelable {
    private static final String NATIVE_SCHEME = "qkan://";

    private int cid;
    private String name;
    private int cType;
    private String link;
    private String extra;

    public TopMenu() {
    }

    protected TopMenu(Parcel in) {
        cid = in.readInt();
        name = in.readString();
        cType = in.readInt();
        link = in.readString();
        extra = in.readString();
    }

    public static final Creator<TopMenu> CREATOR = new Creator<TopMenu>() {
        @Override
        public TopMenu createFromParcel(Parcel in) {
            return new TopMenu(in);
        }

        @Override
        public TopMenu[] newArray(int size) {
            return new TopMenu[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cid);
        dest.writeString(name);
        dest.writeInt(cType);
        dest.writeString(link);
        dest.writeString(extra);
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Channel kind: 1 = article list, 2 = video list, 0 = decided by the tab. */
    public int getCType() {
        return cType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /** The channel's extra config as text (the "extra" value). */
    public String getExtra() {
        return extra;
    }

    /** The router path of a native link ("qkan://app/..." without its query), else null. */
    public String getRouterPathIfNative() {
        if (TextUtils.isEmpty(link) || !link.startsWith(NATIVE_SCHEME)) {
            return null;
        }
        int q = link.indexOf('?');
        return q < 0 ? link : link.substring(0, q);
    }

    @Override
    public void fromJson(IJsonReader reader) {
        cid = reader.optInt("id", reader.optInt("cid", 0));
        name = reader.optString("name", null);
        cType = reader.optInt("c_type", 0);
        link = reader.optString("link", null);
        extra = reader.optString("extra", null);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("id", cid);
        writer.putOpt("name", name);
        writer.putOpt("c_type", cType);
        writer.putOpt("link", link);
        writer.putOpt("extra", extra);
    }

    @Override
    public String toString() {
        return "TopMenu{cid=" + cid + ", name=" + name + ", cType=" + cType + ", link=" + link + "}";
    }
}
