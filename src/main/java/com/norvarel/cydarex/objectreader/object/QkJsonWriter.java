package com.norvarel.cydarex.objectreader.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvarel.cydarex.objectreader.json.QkJsonArray;
import com.norvarel.cydarex.objectreader.json.QkJsonObject;

import java.util.List;

/**
 * Entry points that turn models into JSON nodes or text. A null model gives null.
 */
public class QkJsonWriter {

    public static QkJsonObject toQkJsonObject(IJsonObjectAdapter model) {
        if (model == null) {
            return null;
        }
        JsonObject object = JsonObjectWriter.write(model);
        return object == null ? null : new QkJsonObject(object);
    }

    public static QkJsonArray toQkJsonArray(List<? extends IJsonObjectAdapter> models) {
        if (models == null) {
            return null;
        }
        return new QkJsonArray((JsonArray) JsonObjectWriter.toElement(models));
    }

    public static String toJson(IJsonObjectAdapter model) {
        QkJsonObject object = toQkJsonObject(model);
        return object == null ? null : object.toString();
    }

    public static String toJsonArray(List<? extends IJsonObjectAdapter> models) {
        QkJsonArray array = toQkJsonArray(models);
        return array == null ? null : array.toString();
    }
}
