// Stand-in for the iclicash CPC ad SDK: base of a host-provided video player view for video ads.
package com.iclicash.advlib.trdparty.components;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class TrdPlayerView extends FrameLayout {

    public interface TrdPlayerViewEventListener {
        void onStartsPlayback(TrdPlayerView view, Bundle bundle);

        void onStopPlayback(TrdPlayerView view, Bundle bundle);

        void onCompletePlayback(TrdPlayerView view, Bundle bundle);

        void onErrorPlayback(TrdPlayerView view, String error, Bundle bundle);

        void onMediaRenderingStart(TrdPlayerView view, Bundle bundle);

        void onMediaRenderingStop(TrdPlayerView view, Bundle bundle);
    }

    public TrdPlayerView(Context context) {
        super(context);
        init(context);
    }

    public TrdPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrdPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected abstract void init(Context context);

    public abstract void setVideoPath(String path);

    public abstract void startPlayback();

    public abstract void stopPlayback();

    public abstract void pause();

    public abstract void resume();

    public abstract void recycle();

    public abstract void setVolume(int volume);

    public abstract void seekTo(long position);

    public abstract boolean isPlaying();

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    public abstract void setTrdPlayerViewEventListener(TrdPlayerViewEventListener listener);

    public boolean toggleProgressController(boolean show) {
        return false;
    }

    public Object evaluateCommand(String command, Object... args) {
        return null;
    }
}
