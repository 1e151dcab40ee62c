package com.norvarel.cydarex.objectreader.object;

import com.norvarel.cydarex.objectreader.json.QkJsonElement;

import java.io.IOException;

/**
 * A model that reads itself from an IJsonReader and writes itself to an IJsonWriter.
 */
public interface IJsonObjectAdapter {

    void fromJson(IJsonReader reader);

    void toJson(IJsonWriter writer) throws IOException;

    /**
     * The JSON node this instance was read from, if the reader set it.
     */
    QkJsonElement getOriElement();

    void setOriElement(QkJsonElement element);
}
