package com.zenlarex.cydarex.content.newsdetail.recommend;

/**
 * EventBus event: the user chose to keep playing on a mobile network.
 */
public class ContinuePlayEvent {
}
