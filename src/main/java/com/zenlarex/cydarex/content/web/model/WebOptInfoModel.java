/*
 * Wraps a single WebOptModel under info so it can travel as a Parcelable or a Serializable. All
 * parcel work for the inner fields is delegated to the nested model.
 */
package com.zenlarex.cydarex.content.web.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WebOptInfoModel implements Parcelable, Serializable {

    public WebOptModel info;

    private static final long serialVersionUID = 1380411927536857822L;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the class name. readParcelable resolves that name with
        // WebOptModel's class loader before calling its CREATOR, and a null info comes back as
        // null.
        dest.writeParcelable(this.info, flags);
    }

    protected WebOptInfoModel(Parcel in) {
        this.info = in.readParcelable(WebOptModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<WebOptInfoModel> CREATOR = new Parcelable.Creator<WebOptInfoModel>() {
        @Override
        public WebOptInfoModel createFromParcel(Parcel source) {
            return new WebOptInfoModel(source);
        }

        @Override
        public WebOptInfoModel[] newArray(int size) {
            return new WebOptInfoModel[size];
        }
    };
}
