/*
 * Defines share-panel action entries, each a parcelable id, display name, drawable resource and
 * optional icon URL. Eleven preset instances live in static fields and are listed by values();
 * other entries are built with the public constructor that takes an icon URL. Entries pass between
 * components through Parcel, and the Parcel constructor must read fields in the same order
 * writeToParcel writes them.
 */
package com.norvarel.cydarex.growth.sdk.share.tmp;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;

public class Tools implements Parcelable {
    /**
     * Presets are shared, non-final objects with public mutable fields, so changing a field here
     * changes it for every holder; every preset passes 0 as icon, which Android treats as no
     * resource.
     */
    public static Tools Copy = new Tools(21, "复制链接", 0);
    public static Tools Sys = new Tools(22, "系统分享", 0);
    public static Tools Report = new Tools(23, "投诉", 0);
    public static Tools Unlike = new Tools(24, "反馈", 0);
    public static Tools Delete = new Tools(25, "删除", 0);
    public static Tools DownLoad = new Tools(26, "保存", 0);
    public static Tools TextSize = new Tools(27, "字体设置", 0);
    public static Tools OpenTimer = new Tools(28, "开启计时器", 0);
    public static Tools CloseTimer = new Tools(29, "关闭计时器", 0);
    public static Tools DisLike = new Tools(30, "不感兴趣", 0);
    /**
     * Shares id 23 with Report, and values() lists both.
     */
    public static Tools ReportNew = new Tools(23, "举报", 0);
    public int id;
    public String name;
    @DrawableRes
    public int icon;
    public String iconUrl;

    private Tools(int _id, String _name, @DrawableRes int _icon) {
        this.id = _id;
        this.name = _name;
        this.icon = _icon;
    }

    public static Tools[] values() {
        return new Tools[]{Copy, Sys, Report, Unlike, Delete, DownLoad, TextSize, OpenTimer, CloseTimer, DisLike, ReportNew};
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.icon);
        dest.writeString(this.iconUrl);
    }

    /**
     * The Creator always builds a new instance here, so a received preset has the same fields as
     * the static field but is a different object.
     */
    protected Tools(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.icon = in.readInt();
        this.iconUrl = in.readString();
    }

    public static final Creator<Tools> CREATOR = new Creator<Tools>() {
        @Override
        public Tools createFromParcel(Parcel source) {
            return new Tools(source);
        }

        @Override
        public Tools[] newArray(int size) {
            return new Tools[size];
        }
    };

    /**
     * Leaves icon at 0 and sets only the URL.
     */
    public Tools(int _id, String _name, String _iconUrl) {
        this.id = _id;
        this.name = _name;
        this.iconUrl = _iconUrl;
    }


}
