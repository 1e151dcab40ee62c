package com.norvarel.cydarex.content.videodetail.event;

/**
 * Posted when the detail video has played two thirds of its length.
 */
public class VideoPlayedTwoThirdsEvent {
}
