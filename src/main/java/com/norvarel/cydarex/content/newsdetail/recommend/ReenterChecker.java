/*
 * One-method interface that answers a yes-or-no reenter question for a NewsItemModel.
 */
package com.norvarel.cydarex.content.newsdetail.recommend;

import com.zenlarex.cydarex.content.model.NewsItemModel;

public interface ReenterChecker {


    boolean reenter(NewsItemModel model);
}
