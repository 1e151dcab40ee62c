package com.norvarel.cydarex.objectreader.object;

import java.util.ArrayList;

/**
 * Reads the fields of one JSON object. Every opt method returns its default (or null) when the key
 * is absent, null, or of a type that does not convert.
 */
public interface IJsonReader {

    String optString(String key, String defaultValue);

    int optInt(String key, int defaultValue);

    long optLong(String key, long defaultValue);

    boolean optBoolean(String key, boolean defaultValue);

    <T> T optObject(String key, Class<T> clazz);

    <T> ArrayList<T> optList(String key, Class<T> clazz);

    String[] optStringArray(String key);

    ArrayList<String> optStringList(String key);
}
