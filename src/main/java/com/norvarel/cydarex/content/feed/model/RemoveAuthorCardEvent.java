package com.norvarel.cydarex.content.feed.model;

/**
 * EventBus event: the author card with this id is to be removed from the news list.
 */
public class RemoveAuthorCardEvent {

    public String cardId;

    public RemoveAuthorCardEvent(String cardId) {
        this.cardId = cardId;
    }
}
