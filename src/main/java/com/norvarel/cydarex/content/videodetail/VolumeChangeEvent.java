package com.norvarel.cydarex.content.videodetail;

/**
 * Posted when the system media volume changed.
 */
public class VolumeChangeEvent {
    public final int volume;

    public VolumeChangeEvent(int volume) {
        this.volume = volume;
    }
}
