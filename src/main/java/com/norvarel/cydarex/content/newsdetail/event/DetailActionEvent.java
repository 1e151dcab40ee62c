package com.norvarel.cydarex.content.newsdetail.event;

/**
 * Posted when the user acted on a detail page (like, share, comment, ...).
 */
public class DetailActionEvent {
}
