package com.norvarel.cydarex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A page indicator bar of the slide show: a light track whose filled part follows the page offset
 * (setPercentage 0..1).
 */
public class SlideItemView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float percentage;

    public SlideItemView(Context context) {
        super(context);
    }

    public SlideItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        trackPaint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        fillPaint.setColor(Color.WHITE);
        percentage = 0f;
        invalidate();
    }

    public void setPercentage(float percentage) {
        this.percentage = Math.max(0f, Math.min(1f, percentage));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float radius = h / 2f;
        rect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (percentage > 0f) {
            rect.set(0, 0, getWidth() * percentage, h);
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
        }
    }
}
