/*
 * Represents a related topic with an id and a name, which can be built from a Parcel, from the
 * project reader through fromJson, or in bulk from an org.json JSONArray through fromJsonArray. It
 * also keeps the source QkJsonElement through getOriElement and setOriElement. That element is
 * neither parceled nor written by toJson.
 */
package com.zenlarex.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.norvarel.cydarex.objectreader.json.QkJsonElement;
import com.norvarel.cydarex.objectreader.object.IJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class RelatedTopicModel implements Parcelable, IJsonObjectAdapter {

    /**
     * Marked transient, so Gson's default rules skip it. It is set only through setOriElement.
     */
    private transient QkJsonElement oriJson;

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes id and then name. The Parcel constructor reads them in this same order.
        parcel.writeString(id);
        parcel.writeString(name);
    }

    public RelatedTopicModel() {
    }

    public RelatedTopicModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    protected RelatedTopicModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Creator<RelatedTopicModel> CREATOR = new Creator<RelatedTopicModel>() {
        @Override
        public RelatedTopicModel createFromParcel(Parcel in) {
            return new RelatedTopicModel(in);
        }

        @Override
        public RelatedTopicModel[] newArray(int size) {
            return new RelatedTopicModel[size];
        }
    };


    /**
     * Builds a topic list straight from org.json, without the project reader.
     */
    public static List<RelatedTopicModel> fromJsonArray(JSONArray jsonArray) {
        List<RelatedTopicModel> topicModels = new ArrayList<>();
        // A null or empty array yields a new empty list rather than null, so callers can iterate
        // the result directly.
        if (jsonArray == null || jsonArray.length() == 0) return topicModels;
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject returns null for entries that are not objects. Those are skipped, so
            // the result can be shorter than the array; for example, [{"id":"1"}, 5] gives one
            // topic.
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                // Plain optString returns an empty string for a missing key. fromJson passes null
                // as its fallback, so the two paths differ when a key is absent.
                String id = jsonObject.optString("id");
                String name = jsonObject.optString("name");
                topicModels.add(new RelatedTopicModel(id, name));
            }
        }
        return topicModels;
    }

    @Override
    public QkJsonElement getOriElement() {
        return oriJson;
    }

    @Override
    public void setOriElement(QkJsonElement oriJson) {
        this.oriJson = oriJson;
    }


    @Override
    public void fromJson(IJsonReader reader) {
        // A missing key leaves null here.
        id = reader.optString("id",null);
        name = reader.optString("name",null);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("id",id);
        writer.putOpt("name",name);
    }
}
