package com.norvarel.cydarex.timercore.config;

/**
 * TimerViewStyle built from layout terms: right/bottom margins, the edge margins that bound
 * dragging, and the bottom spaces. The values land in the TimerViewStyle fields TimerViewManager reads
 * (marginTop is the distance from the right edge, marginStart/marginEnd and paddingTop/paddingBottom
 * are the drag bounds).
 */
public class TimerLayoutStyle extends TimerViewStyle {

    public final static int DEFAULT_WIDTH = ballSize;
    public final static int DEFAULT_HEIGHT = timerSize;
    public final static int DEFAULT_MARGIN_BOTTOM = largeMargin;
    public final static int DEFAULT_SPACE_BOTTOM_X = paddingX;
    public final static int DEFAULT_SPACE_BOTTOM_Y = paddingY;

    public static TimerLayoutStyle create() {
        return new TimerLayoutStyle();
    }

    private TimerLayoutStyle() {
    }

    @Override
    public TimerLayoutStyle setWidth(int width) {
        super.setWidth(width);
        return this;
    }

    @Override
    public TimerLayoutStyle setHeight(int height) {
        super.setHeight(height);
        return this;
    }

    @Override
    public TimerLayoutStyle setMarginBottom(int marginBottom) {
        super.setMarginBottom(marginBottom);
        return this;
    }

    public TimerLayoutStyle setMarginRight(int marginRight) {
        setMarginTop(marginRight);
        return this;
    }

    public TimerLayoutStyle setEdgeMarginX(int edgeMarginX) {
        setMarginStart(edgeMarginX);
        return this;
    }

    public TimerLayoutStyle setEdgeMarginY(int edgeMarginY) {
        setMarginEnd(edgeMarginY);
        return this;
    }

    public TimerLayoutStyle setSpaceBottomX(int spaceBottomX) {
        setPaddingTop(spaceBottomX);
        return this;
    }

    public TimerLayoutStyle setSpaceBottomY(int spaceBottomY) {
        setPaddingBottom(spaceBottomY);
        return this;
    }
}
