package com.norvarel.qkbase.main;

/**
 * A tab page that reloads when its bottom tab is tapped again.
 */
public interface TabRefreshListener {
    void onTabRefresh();

    /** Drops what is shown and loads afresh. */
    void onCleanAndRefresh();
}
