/*
 * Returns fixed route strings for the video, sound, news, image and topic detail pages, which
 * ContentUtils chooses from by content type.
 */
package com.norvarel.cydarex.content.utils;

public class FeedUrls {
    public static String getVideoDetailUrl() {
        return "feed://app/detail_video";
    }

    public static String getSoundDetailUrl() {
        return "feed://app/sound_detail";
    }

    public static String getNewsDetailUrl() {
        return "feed://app/detail_news_new";
    }

    public static String getImageDetailUrl() {
        return "feed://app/detail_img_new";
    }

    public static String getTopicDetailUrl() {
        return "feed://app/detail_topic";
    }
}
