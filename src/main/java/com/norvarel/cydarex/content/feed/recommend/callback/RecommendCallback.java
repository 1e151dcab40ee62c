package com.norvarel.cydarex.content.feed.recommend.callback;

import com.norvarel.cydarex.content.model.NewsListModel;

/**
 * Result of one recommend page request; model is null when the request failed.
 */
public interface RecommendCallback {

    void onResult(boolean success, int code, NewsListModel model);
}
