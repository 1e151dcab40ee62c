package com.norvarel.qkbase.offline;

/**
 * Offline resources the app keeps for its pages.
 */
public class CacheResources {
}
