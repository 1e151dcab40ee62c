package com.norvarel.cydarex.ui.imageloader.loader.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Blurs a bitmap: scales it down by sampling, then a box blur of the given radius.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.norvarel.cydarex.ui.imageloader.loader.glide.transformation.BlurTransformation";

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sampling, 1f / sampling);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        canvas.setBitmap(null);

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, width, height, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    // Horizontal then vertical running-sum blur, per ARGB channel.
    private static void boxBlur(int[] pixels, int w, int h, int r) {
        if (r < 1) {
            return;
        }
        int[] tmp = new int[pixels.length];
        blurPass(pixels, tmp, w, h, r, true);
        blurPass(tmp, pixels, w, h, r, false);
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                long a = 0, red = 0, g = 0, b = 0;
                int count = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += (p >>> 24) & 0xff;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int color = (int) ((a / count) << 24 | (red / count) << 16 | (g / count) << 8 | (b / count));
                if (horizontal) {
                    out[line * w + i] = color;
                } else {
                    out[i * w + line] = color;
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "," + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
