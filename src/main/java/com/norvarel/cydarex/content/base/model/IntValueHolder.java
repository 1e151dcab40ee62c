/*
 * Wraps one int, set through the constructor into a non-final field.
 */
package com.norvarel.cydarex.content.base.model;

public class IntValueHolder {

    private int value;

    public IntValueHolder(int value) {
        this.value = value;
    }
}
