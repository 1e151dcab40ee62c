package com.zenlarex.cydarex.content.videodetail.event;

/**
 * EventBus event: the detail player's progress was updated.
 */
public class VideoProgressEvent {
}
