/*
 * Describes one child entry of content, holding live data or topic data tagged by a type string.
 * It converts to and from JSON through the reader/writer adapters and to and from a Parcel. The
 * raw JSON element stored by setOriElement is held only in memory. Neither toJson nor
 * writeToParcel includes it, so it is null after unparcelling.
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

public class ContentChildModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {

    public NewsItemModel.LiveContent live_info;
    public String type;
    public ContentChildTopicModel topic_info;
    private QkJsonElement oriJson;

    public ContentChildModel() {
    }

    /**
     * Reads live_info, type and topic_info in exactly the order writeToParcel writes them. The
     * class loaders let the nested Parcelables be rebuilt.
     */
    protected ContentChildModel(Parcel in) {
        this.live_info = in.readParcelable(NewsItemModel.LiveContent.class.getClassLoader());
        this.type = in.readString();
        this.topic_info = in.readParcelable(ContentChildTopicModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ContentChildModel> CREATOR = new Parcelable.Creator<ContentChildModel>() {
        @Override
        public ContentChildModel createFromParcel(Parcel source) {
            return new ContentChildModel(source);
        }

        @Override
        public ContentChildModel[] newArray(int size) {
            return new ContentChildModel[size];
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
        // type falls back to null when its key is absent.
        live_info = in.optObject("live_info",NewsItemModel.LiveContent.class);
        type = in.optString("type", null);
        topic_info = in.optObject("topic_info",ContentChildTopicModel.class);
    }

    @Override
    public void toJson(IJsonWriter out) throws IOException {
        // Writes the same three keys that fromJson reads, so a written object can be read back
        // into the same fields.
        out.putOpt("live_info",live_info);
        out.putOpt("type", type);
        out.putOpt("topic_info",topic_info);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.live_info, flags);
        dest.writeString(this.type);
        dest.writeParcelable(this.topic_info, flags);
    }
}
