/*
 * Holds a recommendation percentage and a video countdown, and lets both cross Android Parcels by
 * writing and reading them in one fixed order.
 */
package com.zenlarex.cydarex.content.newsdetail.recommend;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：测试Bean
 */

public class AdLinkTestBean implements Parcelable {

    private double recommend_percentage;
    private int video_countdown;

    public double getRecommend_percentage() {
        return recommend_percentage;
    }

    public void setRecommend_percentage(double recommend_percentage) {
        this.recommend_percentage = recommend_percentage;
    }

    public int getVideo_countdown() {
        return video_countdown;
    }

    public void setVideo_countdown(int video_countdown) {
        this.video_countdown = video_countdown;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The double goes before the int because the Parcel constructor reads them back in this
        // order, and swapping either side would misread the data.
        dest.writeDouble(this.recommend_percentage);
        dest.writeInt(this.video_countdown);
    }

    public AdLinkTestBean() {
    }

    protected AdLinkTestBean(Parcel in) {
        this.recommend_percentage = in.readDouble();
        this.video_countdown = in.readInt();
    }

    /**
     * Android calls this to rebuild instances through the protected Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<AdLinkTestBean> CREATOR = new Parcelable.Creator<AdLinkTestBean>() {
        @Override
        public AdLinkTestBean createFromParcel(Parcel source) {
            return new AdLinkTestBean(source);
        }

        @Override
        public AdLinkTestBean[] newArray(int size) {
            return new AdLinkTestBean[size];
        }
    };
}
