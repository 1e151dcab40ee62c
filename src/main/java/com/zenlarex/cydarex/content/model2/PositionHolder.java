/*
 * Wraps a single int position that the constructor sets and any caller may overwrite.
 */
package com.zenlarex.cydarex.content.model2;

public class PositionHolder {
    public int position;

    public PositionHolder(int pos) {
        position = pos;
    }
}
