/*
 * Carries no data; posting it only signals subscribers such as DetailVideoPreloader.
 */
package com.norvarel.cydarex.content.newsdetail.recommend;

public class RecommendEvent {
}
