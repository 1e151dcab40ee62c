package com.norvarel.cydarex.videoplayer.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A controller view over the player. It hears every player event (all no-ops here) and drives the
 * player through videoControl, which QkVideoView.attachMediaControl sets.
 */
public abstract class BaseVideoController extends FrameLayout implements IMediaPlayerListener {

    /** Null until the controller is attached to a player. */
    public IMediaPlayerControl videoControl;

    private HiddenChangeListener hiddenChangeListener;

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaControl(IMediaPlayerControl control) {
        this.videoControl = control;
    }

    /** Null when none was set. */
    protected final HiddenChangeListener getOnHiddenChangeListener() {
        return hiddenChangeListener;
    }

    public void setOnHiddenChangeListener(HiddenChangeListener listener) {
        this.hiddenChangeListener = listener;
    }

    public interface HiddenChangeListener {
        void onHiddenChanged(boolean isHidden);
    }
}
