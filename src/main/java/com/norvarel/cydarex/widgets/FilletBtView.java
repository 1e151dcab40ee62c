/*
 * Text view that paints its own filled rounded rectangle behind the text, choosing the fill from
 * the enabled and pressed states. Corner radius and the three colors come from XML attributes with
 * resource defaults and can be changed through setters. While a click listener is set, the view
 * handles touches itself to track the pressed state and fire the click.
 */
package com.norvarel.cydarex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norvarel.cydarex.base.R;

/**
 * 绿色圆角背景
 */
public class FilletBtView extends TextView {
    private int defaultColor;
    private int pressedColor;
    private int disabledColor;
    /**
     * Raw pixels: getDimension returns pixels, but this default is not converted from dp.
     */
    private float radius = 5;
    private Paint paint = new Paint();
    private RectF rect = new RectF();
    private boolean pressed;
    /**
     * Kept here instead of being passed to TextView, so the base class's click handling never sees
     * it.
     */
    private View.OnClickListener clickListener;

    public FilletBtView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public FilletBtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public FilletBtView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attr, int defStyleInt) {
        TypedArray ta = getContext().obtainStyledAttributes(attr, R.styleable.FilletBtView, defStyleInt, 0);
        radius = ta.getDimension(R.styleable.FilletBtView_fillet, radius);
        defaultColor = ta.getColor(R.styleable.FilletBtView_defaultColor, getResources().getColor(R.color.green_follow_btn));
        pressedColor = ta.getColor(R.styleable.FilletBtView_pressedColor, getResources().getColor(R.color.green_main_35AF5D_30));
        // Color.WHITE is the int -1, so this default matches the -1 check in onDraw and a disabled
        // view is filled with the pressed or default color instead.
        disabledColor = ta.getColor(R.styleable.FilletBtView_disabledColor, Color.WHITE);
        ta.recycle();

        // A transparent background leaves only the rectangle from onDraw visible.
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setColors(@ColorInt int defaultColor, @ColorInt int pressedColor) {
        this.defaultColor = defaultColor;
        this.pressedColor = pressedColor;
        invalidate();
    }

    public void setDisabledColor(@ColorInt int disabledColor) {
        // No invalidate here or in setFillet, so the change shows at the next redraw.
        this.disabledColor = disabledColor;
    }

    public void setFillet(float radius) {
        this.radius = radius;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    pressed = false;
                    invalidate();
                    // Fires on any ACTION_UP; CANCEL and OUTSIDE only clear the pressed look.
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        clickListener.onClick(this);
                    break;
                default:
                    break;
            }
            // Consumes every event while a listener is set; without one, TextView handles touches
            // as usual.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isEnabled()) {
            if (pressed) {
                paint.setColor(pressedColor);
            } else {
                paint.setColor(defaultColor);
            }
        } else {
            if (disabledColor != -1) {
                paint.setColor(disabledColor);
            } else {
                if (pressed) {
                    paint.setColor(pressedColor);
                } else {
                    paint.setColor(defaultColor);
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        rect.set(0, 0, getWidth(), getHeight());
        // Drawn before super.onDraw so the text is painted on top of the fill.
        canvas.drawRoundRect(rect, radius, radius, paint);
        super.onDraw(canvas);
    }
}
