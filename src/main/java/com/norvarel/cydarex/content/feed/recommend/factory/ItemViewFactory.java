package com.norvarel.cydarex.content.feed.recommend.factory;

/**
 * Factory of template 101303: the recommend-channel ad item (RecommendAdItem).
 */
public class ItemViewFactory extends RecommendAdFactory {
}
