/*
 * Base class for controller views built on FrameLayout. It implements every IMediaPlayerListener
 * callback with an empty body, so a subclass overrides only the events it needs and must supply
 * refreshUi. It stores the MediaControl passed to setMediaControl. It also stores the listener
 * registered with setOnHiddenChangeListener, which subclasses read through
 * getOnHiddenChangeListener.
 */
package com.zenlarex.cydarex.videoplayer.core;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.json.JSONObject;

public abstract class BaseVideoController extends FrameLayout implements IMediaPlayerListener {

    /**
     * Holds a single listener. A second setOnHiddenChangeListener call replaces the first, and the
     * field stays null until one is set.
     */
    private HiddenChangeListener hiddenChangeListener;
    /**
     * Null until setMediaControl is called, so subclass code must check it before use. Because it
     * is public, it can also be assigned directly.
     */
    public MediaControl mediaControl;

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This is the only abstract method, so every concrete controller must implement it.
     */
    public abstract void refreshUi();

    @Override
    public void onLoadStart(int action) {

    }

    @Override
    public void onLoadEnd(int action) {

    }

    @Override
    public void startPrepare(Uri uri) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onInterceptPlay() {

    }

    @Override
    public void onMediaOnPause() {

    }

    @Override
    public void onMediaOnResume() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onReplay(boolean hideCover) {

    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onResumeStart() {

    }

    @Override
    public void onSeekStart() {

    }

    @Override
    public void onSeekLoadComplete(boolean resumePlay) {

    }

    @Override
    public void onFirstFrameStart(long loadMs) {

    }

    @Override
    public void onFullScreenChange(boolean isFullScreen) {

    }

    @Override
    public void updatePlayDuration(long currPlayDuration, long perPlayDuration) {

    }

    @Override
    public void onReportJsonData(JSONObject jsonObject) {

    }

    @Override
    public void onError(int code, String errorInfo) {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onInfo(int type, int code) {

    }

    @Override
    public void onBeforeInitPlayer() {

    }

    @Override
    public void onPerformDestroy(boolean configChanged) {

    }

    /**
     * Final, so subclasses cannot change where the listener comes from. It may return null.
     */
    protected final HiddenChangeListener getOnHiddenChangeListener() {
        return this.hiddenChangeListener;
    }

    public void setMediaControl(MediaControl mediaControl) {
        this.mediaControl = mediaControl;
    }

    /**
     * Has a single method that takes the new hidden state as a boolean.
     */
    public interface HiddenChangeListener {
        void onHiddenChanged(boolean isHidden);
    }

    public void setOnHiddenChangeListener(final HiddenChangeListener listener) {
        hiddenChangeListener = listener;
    }
}
