/*
 * Holds the size, margins, padding, title and subtitle of a timer view, with defaults taken from
 * static pixel values. The static constants are converted from dp once, when the class is first
 * loaded, through ScreenUtil.dip2px, so they reflect the display state at that moment. Instances
 * start from those constants and are changed through setters. The dimension setters return this so
 * they chain, while the title and subtitle setters return void.
 */
package com.norvarel.cydarex.timercore.config;

import android.support.annotation.Nullable;

import com.norvarel.framework.core.utils.ScreenUtil;

public class TimerViewStyle {

    public final static int ballSize = ScreenUtil.dip2px(65);
    public final static int timerSize = ScreenUtil.dip2px(75);
    public final static int smallMargin = ScreenUtil.dip2px(20);
    public final static int largeMargin = ScreenUtil.dip2px(40);
    public final static int offsetX = ScreenUtil.dip2px(20);
    public final static int offsetY = ScreenUtil.dip2px(20);
    public final static int paddingX = ScreenUtil.dip2px(40);
    public final static int paddingY = ScreenUtil.dip2px(40);

    public static TimerViewStyle create() {
        return new TimerViewStyle();
    }

    /**
     * Defaults in dp before conversion: width 65, height 75, marginTop 20, marginBottom 40,
     * marginStart and marginEnd 20, paddingTop and paddingBottom 40.
     */
    private int width   = ballSize;
    private int height  = timerSize;

    private int marginTop       = smallMargin;
    private int marginBottom    = largeMargin;
    private int marginStart     = offsetX;
    private int marginEnd       = offsetY;

    private int paddingTop      = paddingX;
    private int paddingBottom   = paddingY;


    /**
     * No method here writes this private field after its initializer, so isEnabled returns true.
     */
    private boolean enabled     = true;

    /**
     * Protected so subclasses can extend the style; other callers go through create.
     */
    protected TimerViewStyle() {
    }

    public int getWidth() {
        return width;
    }

    public TimerViewStyle setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public TimerViewStyle setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public TimerViewStyle setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        return this;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public TimerViewStyle setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public TimerViewStyle setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public TimerViewStyle setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
        return this;
    }

    public int getMarginStart() {
        return marginStart;
    }

    public TimerViewStyle setMarginStart(int marginStart) {
        this.marginStart = marginStart;
        return this;
    }

    public int getMarginEnd() {
        return marginEnd;
    }

    public TimerViewStyle setMarginEnd(int marginEnd) {
        this.marginEnd = marginEnd;
        return this;
    }

    /**
     * Both text fields start null and may stay null, so readers of getTitleText and getSubtitle
     * must handle that.
     */
    @Nullable
    private String titleText;
    @Nullable
    private String subtitle;

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(@Nullable String titleText) {
        this.titleText = titleText;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(@Nullable String subtitle) {
        this.subtitle = subtitle;
    }
}
