/*
 * Draws a tab label with centered 18 dp text and 12 dp side padding, plus an optional dot drawable
 * painted over the top-right area. setDrawableSize fixes the dot's bounds and offsets once at
 * construction. setDrawableVisibility toggles the dot, and onDraw paints it after the text.
 */
package com.zenlarex.cydarex.content.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.zenlarex.kuailaikan.news.R;

public class TabTextView extends AppCompatTextView {
    // 水平padding
    private static int horizontalPadding = ScreenUtil.dip2px(12);

    // 图标宽高
    private static int smallDotSize = ScreenUtil.dip2px(10);
    /**
     * These pixel sizes are converted once when the class loads, not per instance; the dot is 6
     * dp, and 10 dp is the reference for its vertical offset.
     */
    private static int dotSize = ScreenUtil.dip2px(6);
    private boolean showDot;
    private int dotOffsetX;
    private int dotOffsetY;
    private Drawable dotDrawable;

    public TabTextView(Context context) {
        this(context, null);
    }

    public TabTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        setId(R.id.tab_text);
        // -2 and -1 are WRAP_CONTENT for the width and MATCH_PARENT for the height.
        setLayoutParams(new ViewGroup.LayoutParams(-2, -1));
        dotDrawable = ContextCompat.getDrawable(context, R.drawable.oval_red_new);

        setDrawableSize(dotSize);
        setGravity(Gravity.CENTER);
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
        final float textSize = 18f;
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    private void setDrawableSize(int dotPxSize) {
        if (dotDrawable != null) {
            dotDrawable.setBounds(0, 0, dotPxSize, dotPxSize);
        }

        // The X offset is the larger of dot size and padding, and the Y offset is how much smaller
        // the dot is than 10 dp; at density 2 the dot is 12 px, the padding 24 px and the
        // reference 20 px, giving offsets of 24 and 8.
        dotOffsetX = (dotPxSize > horizontalPadding) ? dotPxSize : horizontalPadding;
        dotOffsetY = dotPxSize > smallDotSize ? 0 : smallDotSize - dotPxSize;
    }

    public void setDrawableVisibility(boolean visible) {
        showDot = visible;
        // invalidate only redraws, since showing the dot adds no size to the view.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showDot && dotDrawable != null) {
            canvas.save();
            // Translates to the width minus the X offset, so the dot starts at the right padding
            // edge; save and restore keep the translation off any later drawing.
            canvas.translate(getWidth() - dotOffsetX, dotOffsetY);
            dotDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
