package com.norvarel.cydarex.objectreader.json;

import com.google.gson.JsonObject;

/**
 * A JSON object node; get returns null for an absent key, as Gson does.
 */
public class QkJsonObject extends QkJsonElement {

    public QkJsonObject(JsonObject object) {
        super(object == null ? new JsonObject() : object);
    }

    public JsonObject getJsonObject() {
        return element.getAsJsonObject();
    }

    public QkJsonElement get(String key) {
        return wrap(getJsonObject().get(key));
    }
}
