/*
 * Empty class with no fields or methods.
 */
package com.norvarel.cydarex.content.feed.news;

public class NewsStub {
}
