/*
 * Holds a topic's text and image strings, and carries them through Android Parcels and the
 * project's reader/writer JSON interface. It implements the adapter interface directly instead of
 * extending the abstract adapter, so it keeps the bound JSON element in its own field. That
 * element is neither parcelled nor written by toJson, so it is null after a Parcel round trip.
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
import java.util.List;

@Keep
public class TopicDetailModel implements Parcelable, IJsonObjectAdapter {
    private List<String> images;
    private String text;

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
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

    public static final Parcelable.Creator<TopicDetailModel> CREATOR = new Parcelable.Creator<TopicDetailModel>() {
        @Override
        public TopicDetailModel createFromParcel(Parcel source) {
            return new TopicDetailModel(source);
        }

        @Override
        public TopicDetailModel[] newArray(int size) {
            return new TopicDetailModel[size];
        }
    };

    /**
     * 绑定的原始json节点
     */
    private QkJsonElement oriJson;

    /**
     * Stays null until setOriElement is called; fromJson here does not set it.
     */
    @Override
    public QkJsonElement getOriElement() {
        return oriJson;
    }

    @Override
    public void setOriElement(QkJsonElement ori) {
        oriJson = ori;
    }

    @Override
    public void fromJson(IJsonReader reader) {
        text = reader.optString("text", null);
        images = reader.optStringList("images");
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("text", text);
        writer.putOptStrList("images", images);
    }
}
