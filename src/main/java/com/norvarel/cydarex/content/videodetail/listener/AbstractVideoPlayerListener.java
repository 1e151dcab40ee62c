/*
 * Base media-player listener that stores the player control and news item given to its
 * constructor, plus a rule config that starts as null; it adds no callbacks to those inherited
 * from SimpleMediaPlayerListener.
 */
package com.norvarel.cydarex.content.videodetail.listener;

import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.model.VideoRuleConfigModel;
import com.norvarel.cydarex.videoplayer.core.IMediaPlayerControl;
import com.norvarel.cydarex.videoplayer.core.SimpleMediaPlayerListener;

public abstract class AbstractVideoPlayerListener extends SimpleMediaPlayerListener {

    private VideoRuleConfigModel.ItemEntity ruleConfig = null;

    private IMediaPlayerControl playerControl;
    private NewsItemModel newsItem;

    public AbstractVideoPlayerListener(IMediaPlayerControl playerControl, NewsItemModel newsItem) {
        this.playerControl = playerControl;
        this.newsItem = newsItem;
    }

}
