/*
 * Immutable EventBus message carrying the new music-stream volume level.
 */
package com.zenlarex.cydarex.content.videodetail;

/**
 * 音量变化event
 */
public class VolumeChangedEvent {
    public final int volume;

    public VolumeChangedEvent(int volume) {
        this.volume = volume;
    }
}
