/*
 * Holds a topic's id, title, icon, link, member count and content count, all as strings, and
 * converts them to and from JSON and a Parcel. Field order is the contract: the Parcel constructor
 * must read the six strings in the order writeToParcel writes them, and fromJson and toJson use
 * the same key names. Adding a field therefore means updating all four places. The oriJson element
 * is kept only in memory and is neither parcelled nor written to JSON.
 */
package com.zenlarex.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.cydarex.objectreader.json.QkJsonElement;
import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;

public class ContentChildTopicModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {

    public String topic_id;
    /**
     * The counts are kept as strings just as read, so callers must parse them before doing any
     * arithmetic.
     */
    public String topic_member_count;
    public String topic_content_count;
    public String topic_title;
    public String topic_icon;
    public String topic_url;
    private QkJsonElement oriJson;

    public ContentChildTopicModel() {
    }

    /**
     * Six readString calls in field order. A mismatch with writeToParcel silently shifts every
     * later field; for example, topic_title would receive the icon string.
     */
    protected ContentChildTopicModel(Parcel in) {
        this.topic_id = in.readString();
        this.topic_member_count = in.readString();
        this.topic_content_count = in.readString();
        this.topic_title = in.readString();
        this.topic_icon = in.readString();
        this.topic_url = in.readString();
    }

    public static final Parcelable.Creator<ContentChildTopicModel> CREATOR = new Parcelable.Creator<ContentChildTopicModel>() {
        @Override
        public ContentChildTopicModel createFromParcel(Parcel source) {
            return new ContentChildTopicModel(source);
        }

        @Override
        public ContentChildTopicModel[] newArray(int size) {
            return new ContentChildTopicModel[size];
        }
    };

    @Override
    public QkJsonElement getOriElement() {
        return oriJson;
    }

    @Override
    public void setOriElement(QkJsonElement element) {
        this.oriJson = element;
    }

    @Override
    public void fromJson(IJsonReader in) {
        // Every key falls back to null when absent, so any field may be null after parsing.
        topic_id = in.optString("topic_id",null);
        topic_member_count = in.optString("topic_member_count",null);
        topic_content_count = in.optString("topic_content_count",null);
        topic_title = in.optString("topic_title",null);
        topic_icon = in.optString("topic_icon", null);
        topic_url = in.optString("topic_url", null);
    }

    @Override
    public void toJson(IJsonWriter out) throws IOException {
        out.putOpt("topic_id", topic_id);
        out.putOpt("topic_member_count", topic_member_count);
        out.putOpt("topic_content_count", topic_content_count);
        out.putOpt("topic_title", topic_title);
        out.putOpt("topic_icon", topic_icon);
        out.putOpt("topic_url", topic_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.topic_id);
        dest.writeString(this.topic_member_count);
        dest.writeString(this.topic_content_count);
        dest.writeString(this.topic_title);
        dest.writeString(this.topic_icon);
        dest.writeString(this.topic_url);
    }
}
