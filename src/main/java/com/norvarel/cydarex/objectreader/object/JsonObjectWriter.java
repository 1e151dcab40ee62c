package com.norvarel.cydarex.objectreader.object;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norvarel.cydarex.objectreader.json.QkJsonElement;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.List;

/**
 * IJsonWriter that fills one Gson object node.
 */
class JsonObjectWriter implements IJsonWriter {

    private static final Gson GSON = new Gson();

    private final JsonObject object = new JsonObject();

    JsonObject getObject() {
        return object;
    }

    /**
     * Writes a model into a new object node; null if the model fails to write itself.
     */
    static JsonObject write(IJsonObjectAdapter model) {
        JsonObjectWriter writer = new JsonObjectWriter();
        try {
            model.toJson(writer);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return writer.getObject();
    }

    static JsonElement toElement(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof IJsonObjectAdapter) {
            JsonObject nested = write((IJsonObjectAdapter) value);
            return nested != null ? nested : JsonNull.INSTANCE;
        }
        if (value instanceof QkJsonElement) {
            return ((QkJsonElement) value).getElement();
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof String) {
            return new JsonPrimitive((String) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Character) {
            return new JsonPrimitive((Character) value);
        }
        if (value instanceof Iterable) {
            JsonArray array = new JsonArray();
            for (Object item : (Iterable<?>) value) {
                array.add(toElement(item));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JsonArray array = new JsonArray();
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                array.add(toElement(Array.get(value, i)));
            }
            return array;
        }
        return GSON.toJsonTree(value);
    }

    @Override
    public void putOpt(String key, String value) {
        if (value != null) {
            object.addProperty(key, value);
        }
    }

    @Override
    public void putOpt(String key, int value) {
        object.addProperty(key, value);
    }

    @Override
    public void putOpt(String key, long value) {
        object.addProperty(key, value);
    }

    @Override
    public void putOpt(String key, boolean value) {
        object.addProperty(key, value);
    }

    @Override
    public void putOpt(String key, Object value) {
        if (value != null) {
            object.add(key, toElement(value));
        }
    }

    @Override
    public void putOpt(String key, String value, String defaultValue) {
        if (value != null && !value.equals(defaultValue)) {
            object.addProperty(key, value);
        }
    }

    @Override
    public void putOpt(String key, int value, int defaultValue) {
        if (value != defaultValue) {
            object.addProperty(key, value);
        }
    }

    @Override
    public void putOpt(String key, long value, long defaultValue) {
        if (value != defaultValue) {
            object.addProperty(key, value);
        }
    }

    @Override
    public void putOpt(String key, boolean value, boolean defaultValue) {
        if (value != defaultValue) {
            object.addProperty(key, value);
        }
    }

    @Override
    public void putOptStrList(String key, List<String> values) {
        putOpt(key, (Object) values);
    }
}
