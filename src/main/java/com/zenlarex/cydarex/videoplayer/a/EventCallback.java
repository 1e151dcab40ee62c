/*
 * Nests Listener, which receives event id and action strings, optionally with a detail string.
 */
package com.zenlarex.cydarex.videoplayer.a;

public interface EventCallback {

    interface Listener {
        void onEvent(String eventId, String action);

        void onEventWithExtra(String eventId, String action, String detailAction);

    }
}
