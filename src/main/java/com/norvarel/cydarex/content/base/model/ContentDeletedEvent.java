package com.norvarel.cydarex.content.base.model;

/**
 * Posted when a content item was deleted; lists drop the card of cardId.
 */
public class ContentDeletedEvent {
    public String cardId;

    public ContentDeletedEvent() {
    }

    public ContentDeletedEvent(String cardId) {
        this.cardId = cardId;
    }
}
