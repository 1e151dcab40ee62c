package com.norvarel.cydarex.objectreader.object;

import java.util.List;

/**
 * Writes the fields of one JSON object. putOpt skips null values; the three-argument forms also
 * skip a value equal to its default.
 */
public interface IJsonWriter {

    void putOpt(String key, String value);

    void putOpt(String key, int value);

    void putOpt(String key, long value);

    void putOpt(String key, boolean value);

    /**
     * A model (IJsonObjectAdapter), a list or array of models or strings, a number, or a JSON node.
     */
    void putOpt(String key, Object value);

    void putOpt(String key, String value, String defaultValue);

    void putOpt(String key, int value, int defaultValue);

    void putOpt(String key, long value, long defaultValue);

    void putOpt(String key, boolean value, boolean defaultValue);

    void putOptStrList(String key, List<String> values);
}
