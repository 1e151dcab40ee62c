package com.norvarel.cydarex.objectreader.object;

import com.norvarel.cydarex.objectreader.json.QkJsonElement;

/**
 * Base for models that read and write themselves; keeps the node they were read from.
 */
public abstract class AbsJsonObjectAdapter implements IJsonObjectAdapter {

    // transient: Gson and Serializable models must not carry the node.
    private transient QkJsonElement oriElement;

    @Override
    public QkJsonElement getOriElement() {
        return oriElement;
    }

    @Override
    public void setOriElement(QkJsonElement element) {
        this.oriElement = element;
    }
}
