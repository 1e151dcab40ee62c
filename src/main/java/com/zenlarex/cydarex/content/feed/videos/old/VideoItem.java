/*
 * Settings and resume state for one playback request, built by VideoPlayerManager2.apply and kept
 * in its history list. A position of -1 means no explicit start position.
 */
package com.zenlarex.cydarex.content.feed.videos.old;

import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;

public class VideoItem {

    public String id;
    public String from;
    public String url;
    public String title;
    public boolean autoPlay;

    public int index;
    public long position;
    public boolean paused;

    public VideoInfoModel videoInfo;
    public VideoModel videoModel;
    public VideoInfoModel nextVideoInfo;
    public VideoInfoModel recommendInfo;

    public boolean hideControls;
    public boolean fullScreen;
    public boolean pendingStart;
    public boolean cacheable;
    public boolean muteSound;
    public int sourceType;
    public int flags;
    public String sourceTag;
    public String playUrl;

    public int cmd;
    public String trackId;

    /**
     * Equality and hash use only id, so history entries with different positions or state still
     * match the same video, and two items with null ids count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        VideoItem videoItem = (VideoItem) obj;

        return this.id != null ? this.id.equals(videoItem.id) : videoItem.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
