/*
 * Makes the Qkm player view usable where an IRenderView is expected. Size, rotation and
 * render-callback calls are accepted and ignored here, and getView returns the view itself. Only
 * aspect-ratio modes 0, 1 and 2 are passed on, as the fit, fill and wrap settings.
 */
package com.zenlarex.cydarex.videoplayer.qk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.zenlarex.cydarex.videoplayer.ijk.IRenderView;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;

public class QkRenderView extends QkmPlayerView implements IRenderView {
    public QkRenderView(Context context) {
        super(context);
    }

    public QkRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {

    }

    public void setVideoRotation(int degree) {

    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        // Mode numbers other than 0, 1 and 2 leave the view's current aspect setting unchanged.
        if(aspectRatio == 1) QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT);
        if(aspectRatio == 0) QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT);
        if(aspectRatio == 2) QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_WRAP_CONTENT);
    }

    @Override
    public void addRenderCallback(@NonNull RenderCallback callback) {

    }

    @Override
    public View getView() {
        return this;
    }
}
