package com.norvarel.qkbase.main.event;

/**
 * Posted when the main window gains or loses focus.
 */
public class WindowFocusChangedEvent {
    public boolean hasFocus;

    public WindowFocusChangedEvent(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }
}
