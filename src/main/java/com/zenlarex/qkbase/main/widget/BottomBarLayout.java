/*
 * A horizontal LinearLayout that draws one thin line across its top edge before it draws its
 * children, so the children paint over the line. The line color and width come from styled
 * attributes when the view is inflated from XML, and from fixed defaults when it is built in code.
 * setLineVisibility swaps between the saved width and color and zero width with a transparent
 * color, then redraws.
 */
package com.zenlarex.qkbase.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.zenlarex.kuailaikan.news.R;

/**
 * 实现在父视图dispatch绘制子视图回调
 */

public class BottomBarLayout extends LinearLayout {

    private Paint linePaint;
    private int lineColor;
    private float lineWidth;

    /**
     * Holds the width found at init time, so the line can go back to it after being hidden.
     */
    private float defaultLineWidth;

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The attribute path reads the styleable by index 0 and 1, and its fallback width is a raw
        // 1F in pixels. The path with no attributes converts 1 dp to pixels instead.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomBarLayout);
            lineColor = typedArray.getColor(0, 0xFFD6D6D6);
            lineWidth = typedArray.getDimension(1, 1F);
            defaultLineWidth = lineWidth;
            typedArray.recycle();
        } else {
            lineColor = 0xFFD6D6D6;
            lineWidth = ScreenUtil.dpToPx(1F);
            defaultLineWidth = lineWidth;
        }

        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        // The stroke width is set only here. Later changes to lineWidth move the line's y position
        // but do not change how thick the paint draws.
        linePaint.setStrokeWidth(lineWidth);
    }

    public void setLineVisibility(boolean visible) {
        if (visible) {
            lineWidth = defaultLineWidth;
            linePaint.setColor(lineColor);
        } else {
            // Setting zero width puts the line at y = 0, and the transparent color makes it
            // invisible in any case.
            lineWidth = 0F;
            linePaint.setColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The line's y coordinate equals lineWidth, so a stroke centered on it sits inside the top
        // edge. For example, a width of 2 gives y = 2 and covers y from 1 to 3.
        canvas.drawLine(0, lineWidth, getWidth(), lineWidth, linePaint);
        super.dispatchDraw(canvas);
    }
}
