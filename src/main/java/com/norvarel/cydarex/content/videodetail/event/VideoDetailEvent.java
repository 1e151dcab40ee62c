package com.norvarel.cydarex.content.videodetail.event;

/**
 * An event for the video detail screen.
 */
public class VideoDetailEvent {
}
