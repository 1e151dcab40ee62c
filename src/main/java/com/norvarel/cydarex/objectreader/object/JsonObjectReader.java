package com.norvarel.cydarex.objectreader.object;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norvarel.cydarex.objectreader.json.QkJsonElement;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * IJsonReader over one Gson object node. Values convert leniently: numbers may come as strings and
 * booleans as 0/1.
 */
class JsonObjectReader implements IJsonReader {

    private static final Gson GSON = new Gson();

    private final JsonObject object;

    JsonObjectReader(JsonObject object) {
        this.object = object;
    }

    /**
     * Builds an instance of clazz from a node: models read themselves, other types go through Gson.
     * Returns null when the node does not fit.
     */
    @SuppressWarnings("unchecked")
    static <T> T readValue(JsonElement element, Class<T> clazz) {
        if (element == null || element.isJsonNull() || clazz == null) {
            return null;
        }
        if (IJsonObjectAdapter.class.isAssignableFrom(clazz)) {
            if (!element.isJsonObject()) {
                return null;
            }
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                T instance = constructor.newInstance();
                IJsonObjectAdapter adapter = (IJsonObjectAdapter) instance;
                adapter.setOriElement(QkJsonElement.wrap(element));
                adapter.fromJson(new JsonObjectReader(element.getAsJsonObject()));
                return instance;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        if (clazz == String.class) {
            return (T) asString(element);
        }
        try {
            return GSON.fromJson(element, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    static <T> ArrayList<T> readList(JsonElement element, Class<T> clazz) {
        if (element == null || !element.isJsonArray()) {
            return null;
        }
        JsonArray array = element.getAsJsonArray();
        ArrayList<T> list = new ArrayList<>(array.size());
        for (JsonElement item : array) {
            T value = readValue(item, clazz);
            if (value != null) {
                list.add(value);
            }
        }
        return list;
    }

    private static String asString(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private JsonElement value(String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }

    private JsonPrimitive primitive(String key) {
        JsonElement element = value(key);
        return element != null && element.isJsonPrimitive() ? element.getAsJsonPrimitive() : null;
    }

    @Override
    public String optString(String key, String defaultValue) {
        String value = asString(value(key));
        return value != null ? value : defaultValue;
    }

    @Override
    public int optInt(String key, int defaultValue) {
        JsonPrimitive p = primitive(key);
        if (p == null) {
            return defaultValue;
        }
        if (p.isBoolean()) {
            return p.getAsBoolean() ? 1 : 0;
        }
        try {
            return p.isNumber() ? p.getAsNumber().intValue() : (int) Double.parseDouble(p.getAsString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public long optLong(String key, long defaultValue) {
        JsonPrimitive p = primitive(key);
        if (p == null) {
            return defaultValue;
        }
        if (p.isBoolean()) {
            return p.getAsBoolean() ? 1 : 0;
        }
        if (p.isNumber()) {
            return p.getAsNumber().longValue();
        }
        String text = p.getAsString().trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    @Override
    public boolean optBoolean(String key, boolean defaultValue) {
        JsonPrimitive p = primitive(key);
        if (p == null) {
            return defaultValue;
        }
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            return p.getAsNumber().doubleValue() != 0;
        }
        String text = p.getAsString().trim();
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        return defaultValue;
    }

    @Override
    public <T> T optObject(String key, Class<T> clazz) {
        return readValue(value(key), clazz);
    }

    @Override
    public <T> ArrayList<T> optList(String key, Class<T> clazz) {
        return readList(value(key), clazz);
    }

    @Override
    public String[] optStringArray(String key) {
        ArrayList<String> list = optStringList(key);
        return list == null ? null : list.toArray(new String[0]);
    }

    @Override
    public ArrayList<String> optStringList(String key) {
        JsonElement element = value(key);
        if (element == null || !element.isJsonArray()) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (JsonElement item : element.getAsJsonArray()) {
            list.add(asString(item));
        }
        return list;
    }
}
