/*
 * Lets the hosting activity receive the recommendation list after the fragment renders it.
 */
package com.zenlarex.cydarex.content.newsdetail.recommend;

import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.util.List;

public interface RecListListener {

    void onRecListAttached(List<NewsItemModel> list);
}
