/*
 * Span that measures and draws its text with a given typeface through one shared routine,
 * optionally with a stroke outline, and fakes any bold or italic the paint's previous typeface had
 * that the new one lacks.
 */
package com.norvarel.cydarex.utils.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan extends MetricAffectingSpan {
    private Typeface typeface;
    private float strokeWidth;

    public CustomTypefaceSpan(Typeface typeface, float strokeWidth) {
        this.typeface = typeface;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyTextStyle(tp);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        applyTextStyle(tp);
    }

    private void applyTextStyle(Paint paint) {
        if (strokeWidth > 0) {
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        if(typeface == null) {
            typeface = Typeface.DEFAULT;
        }

        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
        // Style bits the old typeface had and the new one lacks are faked. Example: old
        // BOLD_ITALIC (3) and new BOLD (1) give 3 & ~1 = 2, so only the -0.25 skew is added.
        int fake = oldStyle & ~typeface.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }
}
