package com.norvarel.cydarex.content.observable;

/**
 * A listener kept by ContentListenerHub.
 */
public interface ContentHubListener {
}
