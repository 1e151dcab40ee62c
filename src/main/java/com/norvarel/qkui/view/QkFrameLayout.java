package com.norvarel.qkui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose rounded, bordered background is set through getHelper().
 */
public class QkFrameLayout extends FrameLayout {
    private final Helper helper = new Helper();

    public QkFrameLayout(Context context) {
        super(context);
    }

    public QkFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QkFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Helper getHelper() {
        return helper;
    }

    /** Background settings; each setter applies at once, apply() re-applies them. */
    public class Helper {
        private int backgroundColor;
        private int borderColor;
        private int borderWidth = 1;
        private float cornerRadius;

        public Helper setBackgroundColor(int color) {
            backgroundColor = color;
            return apply();
        }

        public Helper setBorderColor(int color) {
            borderColor = color;
            return apply();
        }

        public Helper setBorderWidth(int width) {
            borderWidth = width;
            return apply();
        }

        public Helper setCornerRadius(float radius) {
            cornerRadius = radius;
            return apply();
        }

        public Helper apply() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(backgroundColor);
            drawable.setCornerRadius(cornerRadius);
            if (borderColor != 0) {
                drawable.setStroke(borderWidth, borderColor);
            }
            setBackground(drawable);
            return this;
        }
    }
}
