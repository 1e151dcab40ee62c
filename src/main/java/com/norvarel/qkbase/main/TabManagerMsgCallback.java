package com.norvarel.qkbase.main;

/**
 * A screen registered with the bottom tab manager for its messages.
 */
public interface TabManagerMsgCallback {
}
