package com.norvarel.cydarex.objectreader.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

/**
 * A JSON node that can travel in a Bundle. It wraps a Gson tree and is parcelled as its JSON text.
 */
public class QkJsonElement implements Parcelable {

    protected final JsonElement element;

    QkJsonElement(JsonElement element) {
        this.element = element == null ? JsonNull.INSTANCE : element;
    }

    /**
     * Wraps a Gson node in the matching type: QkJsonObject, QkJsonArray or a plain element.
     */
    public static QkJsonElement wrap(JsonElement element) {
        if (element == null) {
            return null;
        }
        if (element.isJsonObject()) {
            return new QkJsonObject(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            return new QkJsonArray(element.getAsJsonArray());
        }
        return new QkJsonElement(element);
    }

    public JsonElement getElement() {
        return element;
    }

    public boolean isJsonObject() {
        return element.isJsonObject();
    }

    public boolean isJsonPrimitive() {
        return element.isJsonPrimitive();
    }

    public QkJsonObject getAsJsonObject() {
        if (this instanceof QkJsonObject) {
            return (QkJsonObject) this;
        }
        // Throws like Gson when the node is not an object.
        return new QkJsonObject(element.getAsJsonObject());
    }

    public String getAsString() {
        return element.getAsString();
    }

    @Override
    public String toString() {
        return element.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QkJsonElement && element.equals(((QkJsonElement) o).element);
    }

    @Override
    public int hashCode() {
        return element.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(element.toString());
    }

    public static final Creator<QkJsonElement> CREATOR = new Creator<QkJsonElement>() {
        @Override
        public QkJsonElement createFromParcel(Parcel source) {
            String text = source.readString();
            return wrap(text == null ? JsonNull.INSTANCE : new JsonParser().parse(text));
        }

        @Override
        public QkJsonElement[] newArray(int size) {
            return new QkJsonElement[size];
        }
    };
}
