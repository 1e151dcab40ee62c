package com.norvarel.cydarex.videoplayer.core;

import com.zenlarex.cydarex.videoplayer.core.MediaPlayerListenerAdapter;

/**
 * A listener with every event a no-op; subclasses override the events they need.
 */
public class SimpleMediaPlayerListener extends MediaPlayerListenerAdapter implements IMediaPlayerListener {
}
