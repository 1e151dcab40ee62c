/*
 * Declares the events a video view receives: ten methods that push state such as play state,
 * sizes, errors, progress, URI, extra data and flags, and ten no-argument lifecycle notifications.
 */
package com.norvarel.open.qbase.videoplayer.core;

import android.net.Uri;

import org.json.JSONObject;

public interface VideoEventListener {

    void setPlayState(int playState);

    void setProgressSize(int videoWidth, int videoHeight);

    void setErrorInfo(int type, String content);

    void updateProgress(long pos, long bufPos);

    void setVideoUri(Uri uri);

    void setExtraInfo(JSONObject extra);

    void setLocked(boolean locked);

    void setBufferPercent(int percent);

    void setFullScreen(boolean isFullScreen);

    void setMuted(boolean muted);


    /**
     * These lifecycle calls carry no data, so an implementer must keep any state it needs from the
     * setters above.
     */
    void onStart();

    void onPause();

    void onResume();

    void onComplete();

    void onStop();

    void onRetry();

    void onRelease();

    void onReplay();

    void onPrepare();

    void onFinish();
}
