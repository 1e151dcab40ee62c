package com.norvarel.cydarex.videoplayer.core;

/**
 * Marks a controller view that sits over the player and takes its touches.
 */
public interface IMediaIntercept {
}
