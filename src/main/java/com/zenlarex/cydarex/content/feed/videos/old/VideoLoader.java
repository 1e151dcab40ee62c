package com.zenlarex.cydarex.content.feed.videos.old;

import android.content.Context;

import java.lang.ref.SoftReference;

/**
 * Loads the play info of a video item. Set the callback before load: an implementation may answer
 * inside load.
 */
public interface VideoLoader {

    void load(SoftReference<Context> context, VideoItem request);

    void setCallback(VideoInfoLoader.LoadCallback callback);

    /** Cancels a load in flight; no callback follows. */
    void release();
}
