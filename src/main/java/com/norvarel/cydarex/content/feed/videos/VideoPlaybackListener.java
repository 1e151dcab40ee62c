/*
 * Abstract media player listener base that reads video playback settings from preferences once, as
 * each instance is created.
 */
package com.norvarel.cydarex.content.feed.videos;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.videoplayer.core.SimpleMediaPlayerListener;

public abstract class VideoPlaybackListener extends SimpleMediaPlayerListener
{
    /**
     * Any non-zero stored value turns the recommend switch on; an absent value reads as 0, off.
     */
    private boolean recommendSwitchEnabled = PreferenceUtil.getInt(FeedAppUtils.getAppContext(),
            "video_recommend_switch", 0) != 0;

    /**
     * 开始阅读的百分比
     */
    protected int readPercent = PreferenceUtil.getInt(FeedAppUtils.getAppContext(), "key_video_read_percent", 30); // 默认30

    /**
     * 阅读完成的百分比
     */
    private int readPercentThreshold = 66;



}
