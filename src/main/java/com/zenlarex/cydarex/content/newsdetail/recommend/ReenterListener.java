/*
 * Hosting activity answers item clicks; the fragment returns its result.
 */
package com.zenlarex.cydarex.content.newsdetail.recommend;

import com.zenlarex.cydarex.content.model.NewsItemModel;

public interface ReenterListener {

    boolean reenter(NewsItemModel data);
}
