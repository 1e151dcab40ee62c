/*
 * Single-method callback that receives a new visibility value as a boolean.
 */
package com.zenlarex.cydarex.content.visible;

public interface VisibilityListener {

    void onVisibilityChange(boolean visible);
}
