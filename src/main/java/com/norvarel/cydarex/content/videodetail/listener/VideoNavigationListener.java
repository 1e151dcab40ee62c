package com.norvarel.cydarex.content.videodetail.listener;

import com.zenlarex.cydarex.content.model.NewsItemModel;

/**
 * Previous / next / cancel-auto-play clicks from the video detail controller.
 */
public interface VideoNavigationListener {

    void onClickPrevious(NewsItemModel newsItemModel);

    void onClickNext(NewsItemModel newsItemModel);

    void onClickCancelAutoPlay();
}
