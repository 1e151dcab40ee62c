/*
 * Provides a base video control overlay as a FrameLayout that receives player events through
 * VideoEventListener. Every listener method has an empty body here, so a subclass overrides only
 * the events it handles and must supply reset. The PlayerCallback set through setMediaControl is
 * kept in a public field that subclasses use to talk back to the player.
 */
package com.norvarel.open.qbase.videoplayer.core;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.json.JSONObject;

public abstract class BaseVideoController extends FrameLayout implements VideoEventListener {

    /**
     * Public and set only by setMediaControl; it stays null until that call, so subclasses must
     * not use it before then.
     */
    public PlayerCallback mediaControl;

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaControl(PlayerCallback control) {
        mediaControl = control;
    }


    /**
     * The only abstract member, so every concrete controller must say how it returns to its
     * initial state.
     */
    public abstract void reset();

    /**
     * From here to the end, each overridden listener method does nothing, so an event sent to a
     * subclass that does not override it is silently dropped.
     */
    @Override
    public void setPlayState(int playState) {

    }

    @Override
    public void setProgressSize(int videoWidth, int videoHeight) {

    }

    @Override
    public void setErrorInfo(int type, String content) {

    }

    @Override
    public void updateProgress(long pos, long bufPos) {

    }

    @Override
    public void setVideoUri(Uri uri) {

    }

    @Override
    public void setExtraInfo(JSONObject extra) {

    }

    @Override
    public void setLocked(boolean locked) {

    }

    @Override
    public void setBufferPercent(int percent) {

    }

    @Override
    public void setFullScreen(boolean isFullScreen) {

    }

    @Override
    public void setMuted(boolean muted) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onReplay() {

    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onFinish() {

    }

}
