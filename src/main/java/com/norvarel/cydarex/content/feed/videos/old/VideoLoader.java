/*
 * Contract for turning a VideoPlayInfo into stream data, with results sent to the callback set
 * through setCallback.
 */
package com.norvarel.cydarex.content.feed.videos.old;

import android.content.Context;

import java.lang.ref.SoftReference;

public interface VideoLoader {

    void load(SoftReference<Context> contextRef, VideoPlayInfo info);

    void setCallback(VideoInfoFetcher.VideoInfoCallback callback);

}
