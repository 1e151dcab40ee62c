/*
 * A TextureView that sizes itself through MeasureHelper and passes its SurfaceTexture lifecycle on
 * to registered render callbacks. Size, rotation and aspect changes update the helper and request
 * layout, and onMeasure applies the helper's result. SurfaceListener keeps the first texture it
 * receives and sets it back on the view at each later attachment, so callbacks keep seeing the
 * same texture. Each event hands callbacks a new SurfaceHolderImpl.
 */
package com.zenlarex.cydarex.videoplayer.ijk;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@TargetApi(14)
public class QkTextureRenderView extends TextureView implements IRenderView {
    /**
     * Measuring state shared by the size, rotation and aspect setters and by onMeasure.
     */
    private MeasureHelper renderer;
    private SurfaceListener surfaceListener;

    public QkTextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public QkTextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        renderer = new MeasureHelper(this);
        this.surfaceListener = new SurfaceListener(this);
        this.setSurfaceTextureListener(this.surfaceListener);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Non-positive sizes are ignored, so the helper keeps its last valid size and no layout
        // pass is requested.
        if (videoWidth > 0 && videoHeight > 0) {
            renderer.setVideoSize(videoWidth, videoHeight);
            this.requestLayout();
        }

    }

    public void setVideoRotation(int degree) {
        renderer.setVideoRotation(degree);
        // The view itself is rotated too. For 90 and 270 the helper swaps the measure specs, so
        // the rotated content is sized against the parent's swapped bounds.
        this.setRotation((float)degree);
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        renderer.setAspectRatio(aspectRatio);
        this.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        renderer.measure(widthMeasureSpec, heightMeasureSpec);
        // setMeasuredDimension must be called before onMeasure returns; the helper's values are
        // passed unchanged.
        this.setMeasuredDimension(renderer.getMeasuredWidth(), renderer.getMeasuredHeight());
    }

    public IRenderView.SurfaceHolder getSurfaceHolder() {
        // The holder wraps the texture kept by the listener, which is null until the first surface
        // becomes available.
        return new SurfaceHolderImpl(this, this.surfaceListener.surfaceTexture);
    }

    @Override
    public void addRenderCallback(@NonNull IRenderView.RenderCallback callback) {
        surfaceListener.addCallback(callback);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class's name, so accessibility services see this view's own type and not
        // TextureView.
        event.setClassName(QkTextureRenderView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(QkTextureRenderView.class.getName());
    }

    private static final class SurfaceListener implements TextureView.SurfaceTextureListener {
        /**
         * Holds the first texture ever received. It is set once and never cleared, and it drives
         * both the reattachment branch and the return value of onSurfaceTextureDestroyed.
         */
        private SurfaceTexture surfaceTexture;
        private List<IRenderView.RenderCallback> callbacks = new ArrayList<>();
        /**
         * Last size from onSurfaceTextureSizeChanged; it is reset to 0 on availability and on
         * destroy.
         */
        private int width;
        private int height;
        QkTextureRenderView renderView;


        public SurfaceListener(@NonNull QkTextureRenderView renderView) {
            this.renderView = renderView;
        }

        public void addCallback(@NonNull IRenderView.RenderCallback callback) {
            callbacks.add(callback);
        }

        @Override
        @RequiresApi(16)
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            this.width = 0;
            this.height = 0;
            // The holder wraps the kept texture when there is one, since it is reattached below.
            SurfaceHolderImpl surfaceHolder = new SurfaceHolderImpl(this.renderView,
                    this.surfaceTexture != null ? this.surfaceTexture : surface);
            // The first texture is kept and reattached on later attachments
            if (this.surfaceTexture != null) {
                // The kept texture replaces the one the system just supplied, so the view shows
                // the same texture as before.
                this.renderView.setSurfaceTexture(this.surfaceTexture);
            } else {
                this.surfaceTexture = surface;
                // onFirstSurfaceCreated fires only on this first attachment, in registration
                // order, before any onSurfaceAvailable call.
                Iterator<RenderCallback> iterator = this.callbacks.iterator();

                while(iterator.hasNext()) {
                    RenderCallback callback = iterator.next();
                    callback.onFirstSurfaceCreated(surfaceHolder);
                }
            }

            Iterator<RenderCallback> iterator = this.callbacks.iterator();

            while(iterator.hasNext()) {
                RenderCallback callback = iterator.next();
                // Every attachment, first or not, reports availability with a 0 by 0 size.
                callback.onSurfaceAvailable(surfaceHolder, 0, 0);
            }

        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            this.width = width;
            this.height = height;
            // Unlike onSurfaceTextureAvailable, this holder wraps the texture the system passes
            // in.
            SurfaceHolderImpl surfaceHolder = new SurfaceHolderImpl(this.renderView, surface);
            Iterator<RenderCallback> iterator = this.callbacks.iterator();

            while(iterator.hasNext()) {
                RenderCallback callback = iterator.next();
                // The format argument is always 0 here; only the new width and height carry
                // information.
                callback.onSurfaceSizeChanged(surfaceHolder, 0, width, height);
            }

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            this.width = 0;
            this.height = 0;
            SurfaceHolderImpl surfaceHolder = new SurfaceHolderImpl(this.renderView, surface);
            Iterator<RenderCallback> iterator = this.callbacks.iterator();

            while(iterator.hasNext()) {
                RenderCallback callback = iterator.next();
                callback.onSurfaceDestroyed(surfaceHolder);
            }

            Log.d("TextureRenderView", "onSurfaceTextureDestroyed: destroy: " + (this.surfaceTexture == null));
            // The texture is released only when none is retained
            return this.surfaceTexture == null;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    private static final class SurfaceHolderImpl implements IRenderView.SurfaceHolder {
        private QkTextureRenderView renderView;
        private SurfaceTexture surfaceTexture;

        public SurfaceHolderImpl(@NonNull QkTextureRenderView renderView, @Nullable SurfaceTexture texture) {
            this.renderView = renderView;
            this.surfaceTexture = texture;
        }

        @Override
        @Nullable
        public SurfaceTexture getSurfaceTexture() {
            return this.surfaceTexture;
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
