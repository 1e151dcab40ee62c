/*
 * A content child entry: a type string plus optional live and topic payloads. It converts through
 * the IJsonReader/IJsonWriter adapter by key name and through a Parcel by position. writeToParcel
 * and the Parcel constructor must keep the same order, which is live_info, type, topic_info. The
 * original JSON element is held separately and is not parceled.
 */
package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.objectreader.json.QkJsonElement;
import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;

public class ContentChildModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {

    public String type;
    public NewsItemModel.LiveContent live_info;
    public ContentChildTopicModel topic_info;

    /**
     * Set only through setOriElement and left out of writeToParcel, so an unparceled copy has it
     * null.
     */
    private QkJsonElement oriJson;

    public ContentChildModel() {
    }

    @Override
    public QkJsonElement getOriElement() {
        return oriJson;
    }

    @Override
    public void setOriElement(QkJsonElement element) {
        oriJson = element;
    }

    @Override
    public void fromJson(IJsonReader adapter) {
        this.live_info = adapter.optObject("live_info", NewsItemModel.LiveContent.class);
        // A missing type key leaves the field null rather than empty.
        this.type = adapter.optString("type", null);
        this.topic_info = adapter.optObject("topic_info", ContentChildTopicModel.class);
    }

    @Override
    public void toJson(IJsonWriter adapter) throws IOException {
        adapter.putOpt("live_info",this.live_info);
        adapter.putOpt("type",this.type);
        adapter.putOpt("topic_info",this.topic_info);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the concrete class with each payload, so a null payload comes
        // back null. readParcelable then needs the matching class loader to find that class's
        // CREATOR.
        dest.writeParcelable(this.live_info, flags);
        dest.writeString(this.type);
        dest.writeParcelable(this.topic_info, flags);
    }

    protected ContentChildModel(Parcel in) {
        this.live_info = in.readParcelable(NewsItemModel.LiveContent.class.getClassLoader());
        this.type = in.readString();
        this.topic_info = in.readParcelable(ContentChildTopicModel.class.getClassLoader());
    }

    public static final Creator<ContentChildModel> CREATOR = new Creator<ContentChildModel>() {
        @Override
        public ContentChildModel createFromParcel(Parcel source) {
            return new ContentChildModel(source);
        }

        @Override
        public ContentChildModel[] newArray(int size) {
            return new ContentChildModel[size];
        }
    };
}
