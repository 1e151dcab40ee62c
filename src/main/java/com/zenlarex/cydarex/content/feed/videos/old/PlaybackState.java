/*
 * Mutable playback snapshot; index starts at -1 before any item is assigned.
 */
package com.zenlarex.cydarex.content.feed.videos.old;

public class PlaybackState {

    public int index = -1;
    public long position;
    public boolean completed;
    public boolean resumed;
}
