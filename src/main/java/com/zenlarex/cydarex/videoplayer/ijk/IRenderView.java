/*
 * Sets the contract between a player and the view it draws into. The view exposes itself, takes
 * the video size and an aspect-ratio mode for layout, and reports its surface lifecycle to
 * registered callbacks. Each report carries a holder around a SurfaceTexture that may be null.
 */
package com.zenlarex.cydarex.videoplayer.ijk;

import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public interface IRenderView {

    View getView();

    void setVideoSize(int videoWidth, int videoHeight);

    void setAspectRatio(int aspectRatio);

    interface SurfaceHolder {
        @Nullable
        SurfaceTexture getSurfaceTexture();
    }

    interface RenderCallback {
        void onSurfaceDestroyed( @NonNull SurfaceHolder holder);

        void onSurfaceAvailable( @NonNull SurfaceHolder holder, int width, int height);

        void onSurfaceSizeChanged( @NonNull SurfaceHolder holder, int format, int width, int height);

        void onFirstSurfaceCreated( @NonNull SurfaceHolder holder);

    }

    void addRenderCallback( @NonNull RenderCallback callback);
}
