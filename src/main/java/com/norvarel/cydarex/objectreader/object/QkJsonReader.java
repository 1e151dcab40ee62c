package com.norvarel.cydarex.objectreader.object;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.norvarel.cydarex.objectreader.json.QkJsonElement;

import java.util.List;

/**
 * Entry points that turn JSON text or nodes into models. Bad or empty input gives null.
 */
public class QkJsonReader {

    private static JsonElement parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonParser.parseString(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static QkJsonElement fromJson(String json) {
        return QkJsonElement.wrap(parse(json));
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonObjectReader.readValue(parse(json), clazz);
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        return JsonObjectReader.readList(parse(json), clazz);
    }

    public static <T> T fromQkJsonObject(QkJsonElement element, Class<T> clazz) {
        return element == null ? null : JsonObjectReader.readValue(element.getElement(), clazz);
    }
}
