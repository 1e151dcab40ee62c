/*
 * Abstract FrameLayout base for video controllers that fills in PlayerControl with no-op defaults:
 * header and footer containers are ignored, setFullScreen does nothing and isFullScreen always
 * returns false, leaving a subclass to override only the behaviour it supports.
 */
package com.zenlarex.cydarex.content.feed.videos.old;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class VideoController extends FrameLayout implements PlayerControl {

    public VideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContainers(ViewProvider<? extends ViewGroup> header,
                              ViewProvider<? extends ViewGroup> footer) {
    }

    @Override
    public void setFullScreen(boolean visible) {

    }

    @Override
    public boolean isFullScreen() {
        return false;
    }
}
