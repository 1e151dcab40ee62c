/*
 * Carries a topic's text and list of image strings, filled either from JSON through fromJson or
 * from a Parcel, and written back out through toJson or writeToParcel. Both paths cover the same
 * two fields, and oriJson travels through neither of them; it is only set and read through
 * setOriElement and getOriElement.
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
import java.util.List;

@Keep
public class TopicDetailModel implements Parcelable, IJsonObjectAdapter {
    /**
     * Raw JSON element kept beside the parsed fields; nothing in this class reads or writes it
     * except its getter and setter.
     */
    private QkJsonElement oriJson;

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    private List<String> images;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String text;

    public static final Creator<TopicDetailModel> CREATOR = new Creator<TopicDetailModel>() {
        public TopicDetailModel createFromParcel(Parcel source) {
            return new TopicDetailModel(source);
        }

        public TopicDetailModel[] newArray(int size) {
            return new TopicDetailModel[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Order here, images then text, must match the Parcel constructor, which reads them back in
     * the same sequence.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.images);
        dest.writeString(this.text);
    }

    public TopicDetailModel() {
    }

    protected TopicDetailModel(Parcel in) {
        this.images = in.createStringArrayList();
        this.text = in.readString();
    }

    @Override
    public QkJsonElement getOriElement() {
        return oriJson;
    }

    @Override
    public void setOriElement(QkJsonElement oriElement) {
        this.oriJson = oriElement;
    }

    @Override
    public void fromJson(IJsonReader reader) {
        // A missing "text" key leaves text null; images takes whatever optStringList returns for a
        // missing key.
        text = reader.optString("text", null);
        images = reader.optStringList("images");
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("text", text);
        writer.putOptStrList("images", images);
    }
}
