/*
 * Topic metadata as six strings: id, member count, content count, title, icon and url. The counts
 * are kept as text, not numbers. fromJson reads each key with a null default and toJson writes
 * them back under the same keys. The Parcel pair writes and reads them in one fixed order, and
 * CREATOR lets ContentChildModel unparcel its topic_info.
 */
package com.norvarel.cydarex.content.model;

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
    public String topic_member_count;
    public String topic_content_count;
    public String topic_title;
    public String topic_icon;
    public String topic_url;

    /**
     * Held only through the getter and setter pair; it is neither parceled nor written by toJson.
     */
    private QkJsonElement oriJson;

    public ContentChildTopicModel() {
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
        // The null default means a missing key leaves the field null rather than "", so callers
        // must check before use.
        topic_id = adapter.optString("topic_id",null);
        topic_member_count = adapter.optString("topic_member_count",null);
        topic_content_count = adapter.optString("topic_content_count",null);
        topic_title = adapter.optString("topic_title",null);
        topic_icon = adapter.optString("topic_icon",null);
        topic_url = adapter.optString("topic_url",null);
    }

    @Override
    public void toJson(IJsonWriter adapter) throws IOException {
        adapter.putOpt("topic_id",topic_id);
        adapter.putOpt("topic_member_count",topic_member_count);
        adapter.putOpt("topic_content_count",topic_content_count);
        adapter.putOpt("topic_title",topic_title);
        adapter.putOpt("topic_icon",topic_icon);
        adapter.putOpt("topic_url",topic_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor below.
        dest.writeString(this.topic_id);
        dest.writeString(this.topic_member_count);
        dest.writeString(this.topic_content_count);
        dest.writeString(this.topic_title);
        dest.writeString(this.topic_icon);
        dest.writeString(this.topic_url);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Because every field is a String, swapping
     * two reads, such as title and id, would not fail; it would silently put the title into
     * topic_id.
     */
    protected ContentChildTopicModel(Parcel in) {
        this.topic_id = in.readString();
        this.topic_member_count = in.readString();
        this.topic_content_count = in.readString();
        this.topic_title = in.readString();
        this.topic_icon = in.readString();
        this.topic_url = in.readString();
    }

    /**
     * Android finds this field by name when readParcelable rebuilds a topic inside
     * ContentChildModel.
     */
    public static final Creator<ContentChildTopicModel> CREATOR = new Creator<ContentChildTopicModel>() {
        @Override
        public ContentChildTopicModel createFromParcel(Parcel source) {
            return new ContentChildTopicModel(source);
        }

        @Override
        public ContentChildTopicModel[] newArray(int size) {
            return new ContentChildTopicModel[size];
        }
    };
}
