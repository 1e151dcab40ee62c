/*
 * Draws text with an outline by running TextView's drawing twice per frame. The first pass uses
 * the stroke colour with a fill-and-stroke, fake-bold paint of strokeWidth. The second pass draws
 * in the text colour with stroke width 0 on top. Each pass writes its colour into TextView's
 * private mCurTextColor by reflection as well as into the paint.
 */
package com.norvarel.cydarex.timercore.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvarel.platform.log.Logger;

import java.lang.reflect.Field;

public class StrokeTextView extends AppCompatTextView {

    private TextPaint paint;
    private int textColor;
    private int strokeColor;
    private int strokeWidth;

    public StrokeTextView(Context context) {
        super(context);
        initPaint();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = getPaint();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Only this int overload records the colour for the second pass. Until it is called,
        // textColor is 0, which is fully transparent ARGB.
        this.textColor = color;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制描边
        setTextColorUseReflection(this.strokeColor);

        paint.setStrokeWidth(this.strokeWidth);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setFakeBoldText(true);

        super.onDraw(canvas);

        //绘制文字
        setTextColorUseReflection(this.textColor);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setFakeBoldText(false);

        super.onDraw(canvas);
    }


    private void setTextColorUseReflection(Integer color) {
        try {
            Field textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (Throwable e) {
            // If reflection fails, the error is logged and the paint colour is still set, so that
            // pass draws in TextView's current colour.
            Logger.error(e);
        }
        paint.setColor(color);
    }
}
