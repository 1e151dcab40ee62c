package com.norvarel.cydarex.content.feed.videos;

/**
 * EventBus event: a feed player's full controls were shown.
 */
public class ControlsShownEvent {
}
