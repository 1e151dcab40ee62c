package com.norvarel.cydarex.content.observable;

/**
 * A content item watcher registered with ContentListenerHub.
 */
public interface ContentObserver extends ContentHubListener {
}
