package com.norvarel.cydarex.content.base.model;

/**
 * Posted when a video detail page closes: the feed item of newsId resumes at timestamp, or stays
 * paused when the detail page was not playing.
 */
public class VideoStateEvent {
    public final boolean paused;
    public final int timestamp;
    public final String from;
    public final boolean listPlay;
    public final String newsId;

    public VideoStateEvent(boolean playing, int timestamp, String from, boolean listPlay, String newsId) {
        this.paused = !playing;
        this.timestamp = timestamp;
        this.from = from;
        this.listPlay = listPlay;
        this.newsId = newsId;
    }
}
