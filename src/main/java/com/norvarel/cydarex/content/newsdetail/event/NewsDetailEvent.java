package com.norvarel.cydarex.content.newsdetail.event;

import android.support.annotation.Keep;

/**
 * An event for the news detail screen.
 */
@Keep
public class NewsDetailEvent {
}
