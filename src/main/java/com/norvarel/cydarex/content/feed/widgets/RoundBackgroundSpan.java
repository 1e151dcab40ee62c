/*
 * Draws a span of text as a rounded, filled pill, with the text redrawn smaller and centered
 * inside it. getSize reserves the measured text width plus extraWidth in the line. draw fills a
 * rounded rectangle as tall as the font at the paint's current size, then shrinks the paint by
 * textScale and draws the text in the given text color.
 */
package com.norvarel.cydarex.content.feed.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

public class RoundBackgroundSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final int textColor;
    private final RectF rect;
    private int extraWidth;
    private int radius;
    /**
     * Factor applied to the paint's text size for the label inside the pill; 0.85 turns a 20px
     * font into 17px.
     */
    private float textScale = 0.85f;

    public RoundBackgroundSpan(int textColor, int backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        rect = new RectF();
    }

    public void setExtraWidth(int extraWidth) {
        this.extraWidth = extraWidth;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public int getSize(@NonNull final Paint paint, final CharSequence text, final int start, final int end, @Nullable final Paint.FontMetricsInt fm) {
        return (int) paint.measureText(text, start, end) + extraWidth;
    }

    @Override
    public void draw(@NonNull final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, @NonNull final Paint paint) {

        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        final float textWidth = paint.measureText(text, start, end);
        final float totalHeight = y - top;
        // originY reduces to y plus ascent, and ascent is negative, so the rectangle runs from the
        // font's ascent above the baseline to its descent below.
        final float originY = top + totalHeight + paint.ascent();

        rect.set(x, originY, x + textWidth, originY + paint.descent() - paint.ascent());
        canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setColor(textColor);
        paint.setFakeBoldText(false);
        final float textSize = paint.getTextSize();
        paint.setTextSize(textSize * textScale);
        final float textHeight = paint.descent() - paint.ascent();
        // Centers the shrunken text within the unscaled width: for a width of 100 and a scaled
        // width of 85, offsetX is 7.5.
        final float offsetX = (textWidth - paint.measureText(text, start, end)) * 0.5f;
        // Baseline is the line's top plus half the spare height plus the scaled text height; with
        // top 0, y 40 and textHeight 20 it lands at 30.
        final float offsetY = top + (totalHeight - textHeight) * 0.5f + textHeight;
        canvas.drawText(text, start, end, x + offsetX, offsetY, paint);
    }
}
