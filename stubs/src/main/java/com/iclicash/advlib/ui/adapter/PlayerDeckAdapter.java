// Stand-in for the iclicash CPC ad SDK: plays the video of a banner ad. Nothing is decoded: the
// states (2 playing, 3 paused, 4 stopped, 5 completed) reach the listeners through the main Looper,
// completion after DEFAULT_DURATION_MS.
package com.iclicash.advlib.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.iclicash.advlib.__remote__.framework.videoplayer.MediaStateChangeListener;

import java.util.ArrayList;
import java.util.List;

public class PlayerDeckAdapter {

    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final long DEFAULT_DURATION_MS = 15000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MediaStateChangeListener> listeners = new ArrayList<>();
    private final View adView;
    private final boolean autoPlay;
    private boolean playing;
    private long position;
    private long startedAt;

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            position = DEFAULT_DURATION_MS;
            playing = false;
            dispatch(STATE_COMPLETED);
        }
    };

    public PlayerDeckAdapter(View adView) {
        this(adView, false);
    }

    public PlayerDeckAdapter(View adView, boolean autoPlay) {
        this.adView = adView;
        this.autoPlay = autoPlay;
    }

    public void addMediaStateChangeListener(MediaStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMediaStateChangeListener(MediaStateChangeListener listener) {
        listeners.remove(listener);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (playing) {
            return;
        }
        if (position >= DEFAULT_DURATION_MS) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        dispatch(STATE_PLAYING);
        handler.postDelayed(complete, DEFAULT_DURATION_MS - position);
    }

    public void resume() {
        play();
    }

    public void pause() {
        if (!playing) {
            return;
        }
        halt();
        dispatch(STATE_PAUSED);
    }

    public void stop() {
        if (playing) {
            halt();
        }
        dispatch(STATE_STOPPED);
    }

    private void halt() {
        handler.removeCallbacks(complete);
        position += SystemClock.uptimeMillis() - startedAt;
        playing = false;
    }

    private void dispatch(final int state) {
        final long pos = position;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (MediaStateChangeListener l : new ArrayList<>(listeners)) {
                    l.onPlayintStateChanged(state, pos);
                }
            }
        });
    }
}
