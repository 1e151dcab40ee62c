package com.norvarel.cydarex.ui.view.baseView;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Background of a Qk view: fill color, stroke and corner radius (px). Setters only record;
 * apply() sets the background.
 */
public class ShapeHelper {

    private final View view;
    private int solidColor;
    private int[] gradientColors;
    private int strokeWidth;
    private int strokeColor;
    private float radius;

    ShapeHelper(View view) {
        this.view = view;
    }

    public ShapeHelper setSolidColor(int color) {
        solidColor = color;
        gradientColors = null;
        return this;
    }

    /** A left-to-right gradient fill; it replaces the solid color. */
    public ShapeHelper setGradientColors(int[] colors) {
        gradientColors = colors;
        return this;
    }

    public ShapeHelper setBackgroundColor(int color) {
        return setSolidColor(color);
    }

    public ShapeHelper setStroke(int width, int color) {
        strokeWidth = width;
        strokeColor = color;
        return this;
    }

    public ShapeHelper setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public ShapeHelper apply() {
        GradientDrawable drawable = new GradientDrawable();
        if (gradientColors != null && gradientColors.length >= 2) {
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(gradientColors);
        } else {
            drawable.setColor(solidColor);
        }
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        view.setBackground(drawable);
        return this;
    }
}
