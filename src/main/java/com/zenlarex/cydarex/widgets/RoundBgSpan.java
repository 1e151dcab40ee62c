/*
 * A text span drawn as a rounded, filled rectangle behind its characters, with the text redrawn at
 * 85% size and centred horizontally inside the full-size text width. `getSize` reserves the
 * measured width plus `horizontalPadding` and leaves the font metrics untouched, so the span does
 * not change the line height. Padding and corner radius start at 0, which gives square corners
 * until they are set.
 */
package com.zenlarex.cydarex.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

/**
 *
 * 圆角文本span
 *
 */
public class RoundBgSpan extends ReplacementSpan {

    private final RectF rect;
    private int horizontalPadding;
    private final int bgColor;
    private final int textColor;
    private int cornerRadius;
    private float textScale = 0.85F;

    public RoundBgSpan(int textColor, int bgColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.rect = new RectF();
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        int width = (int)paint.measureText(text, start, end);
        return width + horizontalPadding ;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        float textWidth = paint.measureText(text, start, end);

        // `baseLine` is the distance from the line top to the baseline, so `limitY` works out to
        // `y + ascent`, the top of the full-size glyphs.
        float baseLine = y  - top;
        float limitY = top + baseLine + paint.ascent();

        // The rectangle spans the full-size text width and its ascent-to-descent height, without
        // the extra `horizontalPadding` that `getSize` reserved.
        rect.set(x, limitY, x + textWidth, limitY  + paint.descent() - paint.ascent());

        //画圆角矩形
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.setColor(textColor);
        paint.setFakeBoldText(false);
        // The shared paint is shrunk here, so the height and width measured below are those of the
        // smaller text.
        paint.setTextSize(paint.getTextSize() * textScale);

        float measureTextHeight = paint.descent() - paint.ascent();

        //文本矫正
        float dY = top + 0.5f * (baseLine - measureTextHeight) + measureTextHeight;

        // Half of the width lost by scaling: 100 px at full size and 85 px scaled gives an offset
        // of 7.5 px from `x`.
        float dX = 0.5f * (textWidth - paint.measureText(text, start, end));
        canvas.drawText(text, start, end, x + dX, dY, paint);
    }
}
