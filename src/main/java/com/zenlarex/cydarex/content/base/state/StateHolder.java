/*
 * Mutable holder for a list position and a selected flag.
 */
package com.zenlarex.cydarex.content.base.state;

public class StateHolder {

    public int position;
    public boolean selected;

    public void setPosition(int position) {
        this.position = position;
    }
}
