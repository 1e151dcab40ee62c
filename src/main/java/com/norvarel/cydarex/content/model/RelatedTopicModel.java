/*
 * Holds a related topic as an id and name pair and moves it three ways: through an Android Parcel,
 * as a batch built from an org.json array, and through the project's reader and writer adapter
 * interface for single objects. The Parcel constructor must read the fields in the same order
 * writeToParcel writes them. The raw JSON element kept for the adapter is written by neither the
 * parcel nor toJson.
 */
package com.norvarel.cydarex.content.model;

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
    public void writeToParcel(Parcel dest, int flags) {
        // id goes first, then name. A Parcel has no field names, so the Parcel constructor must
        // read in this exact order, or the name would land in id.
        dest.writeString(this.id);
        dest.writeString(this.name);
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

    public static final Parcelable.Creator<RelatedTopicModel> CREATOR = new Parcelable.Creator<RelatedTopicModel>() {
        @Override
        public RelatedTopicModel createFromParcel(Parcel source) {
            return new RelatedTopicModel(source);
        }

        @Override
        public RelatedTopicModel[] newArray(int size) {
            return new RelatedTopicModel[size];
        }
    };

    /**
     * Builds a new list on every call, and returns it empty when the array is null or has no
     * elements. Entries that are not JSON objects are skipped instead of failing, so
     * [{"id":"7","name":"Art"}, 3] yields one model. Missing keys come back from optString as
     * empty strings, unlike fromJson, which falls back to null.
     */
    public static List<RelatedTopicModel> fromJsonArray(JSONArray jsonArray) {
        List<RelatedTopicModel> items = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() == 0) return items;

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                String id = jsonObject.optString("id");
                String name = jsonObject.optString("name");
                items.add(new RelatedTopicModel(id, name));
            }
        }

        return items;
    }

    /**
     * Keeps the element this model was read from, for the adapter interface. Being transient keeps
     * it out of Java serialization and Gson. It is also not parcelled, so it is null on a copy
     * rebuilt from a Parcel.
     */
    private transient QkJsonElement oriJson;

    @Override
    public QkJsonElement getOriElement() {
        return oriJson;
    }

    @Override
    public void setOriElement(QkJsonElement element) {
        this.oriJson = element;
    }

    @Override
    public void fromJson(IJsonReader reader) {
        id = reader.optString("id", null);
        name = reader.optString("name", null);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("id", id);
        writer.putOpt("name", name);
    }
}
