/*
 * Draws a fixed-size loading image and, while animating, a shimmer: the child content is captured
 * into an offscreen bitmap, drawn dimmed, and a slanted bright band is cut out of it with a moving
 * mask and drawn on top. A ValueAnimator moves the mask's horizontal offset, and each frame
 * invalidates the view, which calls back into dispatchDraw. startShining and stopShining toggle
 * the shared animating flag that dispatchDraw reads. Bitmaps are created lazily on draw and
 * recycled on stop, detach or an image change, so they are rebuilt on the next animated frame.
 */
package com.norvarel.qkbase.view.custom_view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvarel.cydarex.base.R;
import com.norvarel.cydarex.utils.ScreenUtil;

public class QTTLoadingView extends FrameLayout {

    /**
     * Shared by all instances; DST_IN keeps destination pixels only where the mask being drawn is
     * opaque.
     */
    private static final PorterDuffXfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    Paint shinePaint;
    // mask偏移
    private float maskOffsetX = 0;
    private float maskOffsetY = 0;

    /**
     * Scratch bitmap holding the content clipped to the mask band; it is cleared and redrawn every
     * frame.
     */
    private Bitmap shineBitmap;
    /**
     * Snapshot of the child views, captured once and reused for every frame until recycled.
     */
    private Bitmap contentBitmap;
    private Bitmap maskBitmap;

    private Paint dimPaint;
    private Paint maskPaint;

    /**
     * Stay -1 until computeMaskSize runs on the first mask build.
     */
    private int maskWidth = -1;
    private int maskHeight = -1;

    /**
     * Size of the loading image in pixels, set in addLoadingImage; all bitmaps use this size
     * except the wider mask.
     */
    private int frameWidth;
    private int frameHeight;

    private int shineWidth = 0;

    /**
     * Bound to the looper of the thread that constructs the view; used only to delay restarts
     * between sweeps.
     */
    Handler handler = new Handler();

    private ValueAnimator shiningAnimator;

    /**
     * Read by dispatchDraw to choose between plain child drawing and the shimmer path.
     */
    boolean animating = false;

    private Resources resources;
    private ImageView loadingImage;

    public QTTLoadingView(Context context) {
        super(context);
        init();
    }

    public QTTLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QTTLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        resources = this.getResources();
        dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dimPaint.setDither(true);
        dimPaint.setFilterBitmap(true);
        // Alpha 156 of 255 draws the base content at about 61 percent opacity, so the unmasked
        // shine stands out over it.
        dimPaint.setAlpha(156);

        shinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shinePaint.setDither(true);
        shinePaint.setFilterBitmap(true);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setDither(true);
        maskPaint.setFilterBitmap(true);

        // Width of the bright band before skewing, about 52px at density 2.
        shineWidth = ScreenUtil.dp2px(getContext(), 26);

        addLoadingImage();
    }

    public void setLoadingImageRes(int id) {
        if (loadingImage != null) {
            try {
                loadingImage.setImageDrawable(resources.getDrawable(id));
                // Cached content and shine bitmaps show the old image, so they are dropped and
                // rebuilt on the next draw; the mask depends only on frame size and is kept.
                if (shineBitmap != null) {
                    if (!shineBitmap.isRecycled()) {
                        shineBitmap.recycle();
                    }
                    shineBitmap = null;
                }
                if (contentBitmap != null) {
                    if (!contentBitmap.isRecycled()) {
                        contentBitmap.recycle();
                    }
                    contentBitmap = null;
                }
                invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addLoadingImage() {
        ImageView image = new ImageView(getContext());
        image.setImageDrawable(resources.getDrawable(R.drawable.loading_new));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);

        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // At density 2 this gives a 284 x 74 px frame.
        frameWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 142, displayMetrics);
        frameHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, displayMetrics);
        FrameLayout.LayoutParams params = new LayoutParams(frameWidth, frameHeight);

        addView(image, params);
        loadingImage = image;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The child views are never drawn directly while animating; drawContent renders them into
        // contentBitmap instead.
        if (!animating) {
            super.dispatchDraw(canvas);
            return;
        }

        startShining();

        // Centres the frame; with a 400px measured width and a 284px frame, x is 58.
        int x = (getMeasuredWidth() - frameWidth) / 2;
        int y = (getMeasuredHeight() - frameHeight) / 2;
        canvas.translate(x, y);

        drawShimmer(canvas);
    }

    private void drawShimmer(Canvas canvas) {
        // Content is captured once and reused until stopShining or a new image recycles it; a null
        // result from createBitmap skips that layer.
        if (contentBitmap == null) {
            contentBitmap = createBitmap(frameWidth, frameHeight);
            if (contentBitmap != null) {
                Canvas contentCanvas = new Canvas(contentBitmap);
                drawContent(contentCanvas);
            }
        }
        if (contentBitmap != null) {
            canvas.drawBitmap(contentBitmap, 0, 0, dimPaint);
        }

        if (shineBitmap == null) {
            shineBitmap = createBitmap(frameWidth, frameHeight);
        }
        if (shineBitmap != null && contentBitmap != null) {
            Canvas maskCanvas = new Canvas(shineBitmap);
            drawMasked(maskCanvas);
            canvas.drawBitmap(shineBitmap, 0, 0, shinePaint);
        }
    }

    private void drawMasked(Canvas canvas) {
        Bitmap mask = getMaskBitmap();
        if (mask == null) {
            return;
        }

        // Clears last frame's band before compositing the new one.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.save();

        canvas.drawBitmap(contentBitmap, 0, 0, maskPaint);
        maskPaint.setXfermode(dstInMode);
        // The mask's alpha, not its red colour, decides what survives, so only the band-shaped
        // slice of the content remains.
        canvas.drawBitmap(mask, maskOffsetX, maskOffsetY, maskPaint);
        // Reset so later content draws with maskPaint are not masked.
        maskPaint.setXfermode(null);

        canvas.restore();
    }

    private void drawContent(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        super.dispatchDraw(canvas);
    }

    private Bitmap getMaskBitmap() {
        if (maskBitmap == null || maskBitmap.isRecycled()) {

            computeMaskSize();

            try {
                maskBitmap = createBitmap(maskWidth, maskHeight);
                if (maskBitmap != null) {
                    Canvas maskCanvas = new Canvas(maskBitmap);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.RED);
                    // skew(1, 0) maps x to x + y, so the rectangle becomes a parallelogram leaning
                    // right by frameHeight pixels at its bottom.
                    maskCanvas.skew(1, 0);
                    // The band starts one frame width in, so a zero offset places it just past the
                    // right edge of the frame.
                    int left = frameWidth;
                    maskCanvas.drawRect(left, 0, left + shineWidth, frameHeight, paint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return maskBitmap;
    }

    private void computeMaskSize() {
        // 2.5 frame widths leaves room for the band plus its skew; 284px gives 710px.
        maskWidth = (int) (frameWidth * 2.5f);
        maskHeight = frameHeight;
    }

    /**
     * Returns null if both attempts fail; every caller checks for null and skips that layer.
     */
    private Bitmap createBitmap(int w, int h) {
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        } catch (Throwable e) {
            System.gc();
            try {
                result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

    private Animator getShiningAnimator() {
        if (shiningAnimator != null) return shiningAnimator;

        float start = 0f;
        float end = 1.5f;
        shiningAnimator = ValueAnimator.ofFloat(start, end);

        shiningAnimator.setDuration(780);
        shiningAnimator.setFloatValues();
        shiningAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setShiningProgress((Float) animation.getAnimatedValue());
                invalidate();
            }
        });

        shiningAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Leaves a 1233 ms pause after each 780 ms sweep before the same animator starts
                // again.
                handler.postDelayed(restartRunnable, 1233);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return shiningAnimator;
    }

    private void setShiningProgress(float progress) {
        // Progress 0 gives an offset of -1.5 frame widths, putting the band half a frame left of
        // the image; 1.5 gives 0, just past the right edge. With a 284px frame, 0.75 gives -213,
        // so the band starts at x 71.
        maskOffsetX = frameWidth * (progress - 1.5f);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Checks the resulting visibility after super, not the argument, to decide whether to run.
        if (this.getVisibility() != VISIBLE) {
            stopShining();
        } else {
            startShining();
        }
    }

    public void stopShining() {
        if (shiningAnimator != null) {
            // Cancelling a running animator also fires onAnimationEnd, which posts a restart;
            // removing all callbacks afterwards drops that restart.
            shiningAnimator.cancel();
        }
        animating = false;

        handler.removeCallbacksAndMessages(null);

        recycleBitmaps();
    }

    Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            shiningAnimator.start();
        }
    };

    public void startShining() {
        // Without this guard, repeated visibility or draw calls would keep restarting the sweep.
        if (animating) return;

        animating = true;
        // A fresh animator is built on each start, replacing any earlier one and its listeners.
        if (shiningAnimator != null) {
            shiningAnimator.cancel();
            shiningAnimator = null;
        }
        getShiningAnimator();
        shiningAnimator.start();
    }

    private void recycleBitmaps() {
        // Each bitmap is nulled after recycling so the lazy getters and drawShimmer rebuild it
        // instead of drawing a recycled one.
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        if (contentBitmap != null) {
            contentBitmap.recycle();
            contentBitmap = null;
        }
        if (shineBitmap != null) {
            shineBitmap.recycle();
            shineBitmap = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopShining();
    }
}
