package com.norvarel.cydarex.ui.round;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the chosen corners of a bitmap; margin insets the drawn area.
 */
public class RoundCornersTransformation extends BitmapTransformation {

    private static final String ID = "com.norvarel.cydarex.ui.round.RoundCornersTransformation";

    public enum CornerType {
        ALL, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, TOP, BOTTOM, LEFT, RIGHT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        float r = radius;
        float tl = 0, tr = 0, br = 0, bl = 0;
        switch (cornerType) {
            case ALL:
                tl = tr = br = bl = r;
                break;
            case TOP_LEFT:
                tl = r;
                break;
            case TOP_RIGHT:
                tr = r;
                break;
            case BOTTOM_LEFT:
                bl = r;
                break;
            case BOTTOM_RIGHT:
                br = r;
                break;
            case TOP:
                tl = tr = r;
                break;
            case BOTTOM:
                bl = br = r;
                break;
            case LEFT:
                tl = bl = r;
                break;
            case RIGHT:
                tr = br = r;
                break;
        }
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        Path path = new Path();
        path.addRoundRect(rect, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        canvas.setBitmap(null);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundCornersTransformation)) {
            return false;
        }
        RoundCornersTransformation other = (RoundCornersTransformation) o;
        return other.radius == radius && other.margin == margin && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 10000 + margin * 1000 + cornerType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "," + margin + "," + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
