package com.norvarel.cydarex.content.feed.videos;

/**
 * EventBus event: the user chose to keep playing on a mobile network.
 */
public class ContinuePlayEvent {
}
