package com.norvarel.cydarex.event;

/**
 * Posted on the EventBus when the app is woken (brought back to the front).
 */
public class AppWakeEvent {
}
