/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenlarex.cydarex.content.newsdetail.placeholder;

public class NewsDetailPlaceholder {
}
