/*
 * Request and playback description for one video, whose identity is its contentId alone.
 */
package com.norvarel.cydarex.content.feed.videos.old;

import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;

/**
 * @see #videoInfo 核心播放信息
 */
public class VideoPlayInfo {

    /**
     * 视频请求地址类型
     *
     * @see com.norvarel.cydarex.content.feed.videos.VideoUrlBuilder
     */
    public int requestType;
    public String contentId;
    public String videoId;
    /**
     * 播放模型信息：高/中/低清
     */
    public VideoModel videoModel;
    /**
     * 播放地址信息
     */
    public VideoInfoModel videoInfo;
    public boolean autoPlay;
    /**
     * Start offset for the preload. VideoPlayerCore treats negative values as 0.
     */
    public long position;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoPlayInfo that = (VideoPlayInfo) o;

        // Two infos with the same contentId are equal even when URL, position or autoPlay differ.
        // Two null ids are also equal, which matches hashCode returning 0 for null.
        return contentId != null ? contentId.equals(that.contentId) : that.contentId == null;

    }

    @Override
    public int hashCode() {
        return contentId != null ? contentId.hashCode() : 0;
    }
}
