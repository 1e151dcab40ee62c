/*
 * Abstract FrameLayout base for player controls. Subclasses provide the PlayerUiCallback methods,
 * and both constructors only pass the inflation arguments on.
 */
package com.norvarel.cydarex.content.feed.videos.old;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class VideoController extends FrameLayout implements PlayerUiCallback {

    public VideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
