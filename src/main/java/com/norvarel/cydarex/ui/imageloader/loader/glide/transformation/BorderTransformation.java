package com.norvarel.cydarex.ui.imageloader.loader.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Circle crop with a ring of the given color and width around it.
 */
public class BorderTransformation extends BitmapTransformation {

    private static final String ID = "com.norvarel.cydarex.ui.imageloader.loader.glide.transformation.BorderTransformation";

    private final int borderColor;
    private final int borderWidth;

    public BorderTransformation(int borderColor, int borderWidth) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        float size = Math.min(circle.getWidth(), circle.getHeight());
        canvas.drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, (size - borderWidth) / 2f, paint);
        canvas.setBitmap(null);
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BorderTransformation
                && ((BorderTransformation) o).borderColor == borderColor
                && ((BorderTransformation) o).borderWidth == borderWidth;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + borderColor * 31 + borderWidth;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + borderColor + "_" + borderWidth).getBytes(Charset.forName("UTF-8")));
    }
}
