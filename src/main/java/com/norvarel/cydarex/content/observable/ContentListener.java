package com.norvarel.cydarex.content.observable;

/**
 * A content page registered with ContentListenerHub.
 */
public interface ContentListener extends ContentHubListener {
}
