/*
 * An empty class with no fields or methods.
 */
package com.zenlarex.cydarex.content.newsdetail.recommend;

public class RecommendPlaceholder {
}
