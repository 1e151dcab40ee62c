/*
 * Single-method hook for back presses that returns a boolean result.
 */
package com.norvarel.qkbase.main;

public interface BackPressHandler {
     boolean handleBackPress();
}
