package com.norvarel.open.qbase.videoplayer.core;

/**
 * The player a video controller drives.
 */
public interface PlayerCallback {
}
