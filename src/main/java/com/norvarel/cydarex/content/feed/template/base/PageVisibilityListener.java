package com.norvarel.cydarex.content.feed.template.base;

/**
 * Told when a feed item's page (or the item itself) becomes visible or hidden.
 */
public interface PageVisibilityListener {

    void onPageVisibilityChanged(boolean visible);
}
