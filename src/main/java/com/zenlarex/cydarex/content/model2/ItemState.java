/*
 * Holds an immutable item state: label, count, visibility, selection flag and an extra string, all
 * set once.
 */
package com.zenlarex.cydarex.content.model2;

public class ItemState {

    public final String label;
    public final int count;
    public final boolean visible;
    public final boolean selected;
    public final String extra;

    /**
     * Arguments come in the order visible, count, label, selected, extra, unlike the field order.
     */
    public ItemState(boolean visible, int count, String label, boolean selected, String extra) {
        this.visible = visible;
        this.count = count;
        this.label = label;
        this.selected = selected;
        this.extra = extra;
    }
}
