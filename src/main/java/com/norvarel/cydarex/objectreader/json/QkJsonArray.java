package com.norvarel.cydarex.objectreader.json;

import com.google.gson.JsonArray;

/**
 * A JSON array node.
 */
public class QkJsonArray extends QkJsonElement {

    public QkJsonArray(JsonArray array) {
        super(array == null ? new JsonArray() : array);
    }
}
