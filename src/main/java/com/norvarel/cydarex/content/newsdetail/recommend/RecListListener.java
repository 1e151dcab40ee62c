/*
 * Single-method callback that is handed a list of news items through onRecListAttached.
 */
package com.norvarel.cydarex.content.newsdetail.recommend;

import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.util.List;

public interface RecListListener {

    void onRecListAttached(List<NewsItemModel> items);

}
