package com.norvarel.cydarex.bizswitch.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvarel.cydarex.objectreader.json.QkJsonObject;
import com.norvarel.cydarex.objectreader.object.IJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.QkJsonReader;

/**
 * One feature switch: {"name": ..., "enable": 0|1, "config": {...}}. A feature is on when enable is 1.
 */
public class FeaturesItemModel {

    private static final Gson GSON = new Gson();

    public String name;

    public int enable;

    public JsonObject config;

    /**
     * Parses one feature; null for empty or malformed JSON.
     */
    public static FeaturesItemModel fromJSON(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, FeaturesItemModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public JsonObject getConfig() {
        return config;
    }

    /**
     * The config bound to clazz (models read themselves, other types go through Gson); null when
     * there is no config or it does not bind.
     */
    public <T> T getConfig(Class<T> clazz) {
        if (config == null) {
            return null;
        }
        if (IJsonObjectAdapter.class.isAssignableFrom(clazz)) {
            return QkJsonReader.fromQkJsonObject(new QkJsonObject(config), clazz);
        }
        try {
            return GSON.fromJson(config, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
