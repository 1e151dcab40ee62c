/*
 * Draws one decimal digit that rolls around the ring 0 to 9 until it reaches a target digit, then
 * bounces as it lands. scrollFromTo (or setNumber) sets the current, next and target indexes. Each
 * onDraw then posts scrollRunnable, which lowers scrollOffset, and onDraw advances the index
 * whenever the offset reaches a whole item, so drawing and the runnable drive each other until the
 * target is current. drawScrollFrame paints the current digit and its neighbour one item apart,
 * and a ValueAnimator supplies a short bounce offset afterwards. setText skips all of this and
 * draws fixed text.
 */
package com.norvarel.cydarex.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.norvarel.cydarex.utils.CoinSpanProvider;

import java.util.ArrayList;
import java.util.List;

public class ScrollNumberView extends View {

    private String text;
    private Paint paint;
    private int textColor;
    /**
     * Gap in pixels added to the glyph height to form itemHeight; the measured height leaves it
     * out.
     */
    int spacing;
    /**
     * Distance between the baselines of the current and the next digit: glyph height plus spacing,
     * e.g. 22 + 70 = 92.
     */
    private int itemHeight;

    public static enum ScrollOrientation{
        top,bottom
    }
    /**
     * Scroll progress in item units: 0 is at rest and -1 means one whole digit has passed, at
     * which point onDraw resets it and advances the index.
     */
    private float scrollOffset;
    private Rect textBounds;
    List<String> numbers;
    private ValueAnimator animator;
    /**
     * Scales how much of an item each scrollRunnable call moves.
     */
    public float bounceFactor;
    /**
     * Index into numbers of the digit now shown; advanceIndex moves it one step at a time.
     */
    private int currentIndex;
    /**
     * Digit to stop on, or -1 when setText has put the view into fixed-text mode.
     */
    private int targetIndex;
    private Runnable scrollRunnable;
    /**
     * Ring distance of the current scroll, set when it starts and zeroed after landing; a positive
     * value at landing is what starts the bounce.
     */
    private int animSteps;
    private int animDuration;
    private Interpolator interpolator;
    private float textX;
    /**
     * Vertical offset from the bounce animator, read by onDraw while animating is true.
     */
    private float animOffset;
    private Paint nextPaint;
    private int nextIndex;
    /**
     * True from the start of the bounce until the draw after it ends; animationEnded marks that
     * the animator finished so that draw can clear it.
     */
    private boolean animating;
    private boolean animationEnded;
    /**
     * Feeds the bounce height: a larger value gives a smaller bounce, see startBounceAnimation.
     */
    private int position;
    ScrollOrientation scrollOrientation;

    public ScrollNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        text = "0";
        spacing = 70;
        animating = false;
        animationEnded = false;
        position = 0;
        scrollOrientation = ScrollOrientation.top;
        numbers = new ArrayList<>();
        numbers.add("0");
        numbers.add("1");
        numbers.add("2");
        numbers.add("3");
        numbers.add("4");
        numbers.add("5");
        numbers.add("6");
        numbers.add("7");
        numbers.add("8");
        numbers.add("9");
        bounceFactor = 0.15f;
        currentIndex = 0;
        textBounds = new Rect();
        textColor = Color.GRAY;
        animDuration = 1000;
        // Moves the roll one frame. step is the ring distance still left in the scroll direction,
        // e.g. bottom with current 8 and target 2 gives 10 - 8 + 2 = 4; dividing by animSteps
        // gives the fraction left, so the interpolator input runs from 0 at the start toward 1
        // near the target. With the default BounceInterpolator the decrement is 0.15 × 1.3 = 0.195
        // items at the start and falls toward 0.15 × 0.3 = 0.045 as the interpolation nears 1, so
        // the roll slows as it approaches the target.
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                final double step;
                if(scrollOrientation ==  ScrollOrientation.bottom){
                    step = (targetIndex > currentIndex) ? targetIndex - currentIndex : numbers.size() - currentIndex + targetIndex;
                }else {
                    step = (currentIndex > targetIndex) ? currentIndex - targetIndex : numbers.size() - targetIndex + currentIndex;
                }
                final double result = step * 1d / (double) animSteps;
                final float interpolation = interpolator.getInterpolation((float) (1d - result));
                scrollOffset -= bounceFactor * ((1.0F - interpolation) + 0.3);
                invalidate();
            }
        };
        interpolator = new BounceInterpolator();
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        final float textSize = 30;
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        // Both paints get the provider's span applied through updateDrawState, so the current and
        // the incoming digit are styled alike.
        final TextPaint textPaint = (TextPaint) paint;
        final CoinSpanProvider coinSpanProvider = CoinSpanProvider.getInstance(getContext());
        coinSpanProvider.getSpan().updateDrawState(textPaint);
        nextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        nextPaint.setTextAlign(Paint.Align.CENTER);
        nextPaint.setTextSize(textSize);
        nextPaint.setColor(textColor);
        final CoinSpanProvider coinSpanProvider2 = CoinSpanProvider.getInstance(getContext());
        coinSpanProvider2.getSpan().updateDrawState((TextPaint) nextPaint);
        // Must follow the paint setup, because the item height is read from the paint's text
        // bounds.
        this.updateItemHeight();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setScrolltype(ScrollOrientation scrolltype) {
        this.scrollOrientation = scrolltype;
    }

    public ScrollNumberView(final Context context) {
        this(context, null);
    }

    public ScrollNumberView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Height is three glyph heights, (itemHeight - spacing) × 3, e.g. 22 × 3 = 66; spacing is
        // not part of it.
        this.setMeasuredDimension(this.measureWidth(widthMeasureSpec), (itemHeight - spacing) * 3);
        // Horizontal centre of the content area, used with centre text alignment; the shift binds
        // after the subtractions, so width 40 with 5 px padding on each side gives 5 + (30 >>> 1)
        // = 20.
        this.textX = this.getPaddingLeft() + (this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight() >>> 1);
    }

    /**
     * Rolls from the digit now shown to index.
     */
    public void setNumber(final int index) {
        this.scrollFromTo(currentIndex, index);
    }

    /**
     * Starts a roll without setting a target: animSteps becomes the ten digits plus position, the
     * index moves one step at once and the runnable is queued.
     */
    public void startScroll(final int position) {
        this.animSteps = numbers.size() + position;
        this.advanceIndex();
        this.postDelayed(scrollRunnable, 0L);
    }

    /**
     * An index above the last digit is ignored, and a target equal to the current index only
     * resyncs the text without animating. Otherwise the roll restarts from offset 0, animSteps
     * becomes the ring distance in the scroll direction (top going from 2 to 8 gives 10 - 8 + 2 =
     * 4), and nextIndex becomes the neighbour that rolls in first.
     */
    public void scrollFromTo(final int from, final int to) {
        if (to > this.numbers.size() - 1) {
            return;
        }
        if (currentIndex == to) {
            if (!getmText().equals(this.numbers.get(to))) {
                this.setText(to);
            }
            return;
        }
        this.scrollOffset = 0.0f;
        this.currentIndex = from;
        this.targetIndex = to;
        if(this.scrollOrientation == ScrollOrientation.bottom){
            this.animSteps = (this.targetIndex > this.currentIndex) ? (this.targetIndex - this.currentIndex) : (this.numbers.size() - this.currentIndex + this.targetIndex);
            this.nextIndex = this.currentIndex + 1 >= this.numbers.size() ? 0 : (this.currentIndex + 1);
        }else {
            this.animSteps = (this.currentIndex > this.targetIndex) ? (this.currentIndex - this.targetIndex) : (this.numbers.size() - this.targetIndex + this.currentIndex);
            this.nextIndex = this.currentIndex - 1 < 0 ? this.numbers.size() - 1 : (this.currentIndex - 1);
        }
        // Width comes from the "0" glyph, so every digit gets the same box.
        updateWidth("0");
        this.invalidate();
    }

    /**
     * targetIndex -1 makes onDraw draw this text centred with no rolling; the width is taken from
     * its first character.
     */
    public void setText(final String text) {
        this.targetIndex = -1;
        updateWidth(text);
        this.text = text;
        this.invalidate();
    }

    /**
     * Jumps straight to the digit at targetIndex without animation; an index above the last digit
     * is ignored.
     */
    public void setText(final int targetIndex) {
        if (targetIndex > this.numbers.size() - 1) {
            return;
        }
        this.targetIndex = -1;
        this.currentIndex = targetIndex;
        this.text = this.numbers.get(targetIndex);
        updateWidth("0");
        this.invalidate();
    }

    /**
     * Under MeasureSpec's unspecified mode (0) and at-most mode (Integer.MIN_VALUE) the width is
     * that of a "0" glyph, capped by the given size in at-most mode; exact mode (1073741824) takes
     * the given size. Padding is added in every mode, so in exact mode it comes on top of the
     * given size.
     */
    private int measureWidth(final int measureSpec) {
        int specSize = 0;
        int suggestedSize = 0;
        final int mode = MeasureSpec.getMode(measureSpec);
        final int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case 0:
            case Integer.MIN_VALUE:
                paint.getTextBounds("0", 0, 1, this.textBounds);
                specSize = this.textBounds.width();
                suggestedSize = mode == Integer.MIN_VALUE ? Math.min(specSize, size) : specSize;
                break;
            case 1073741824:
                suggestedSize = size;
        }
        return suggestedSize + this.getPaddingLeft() + this.getPaddingRight();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // While the bounce runs it takes priority over scrolling. Once it has ended, clearing the
        // animator lets a later landing start a new bounce, and one more draw resumes a scroll
        // that setNumber started during the bounce.
        if (animating) {
            if(animationEnded){
                animator = null;
                animating = false;
                invalidate();
            }
            drawScrollFrame(canvas, animOffset);
        }else{
            if (targetIndex == -1) {
                // Baseline at the centre plus half a glyph: height 66 and itemHeight 92 with
                // spacing 70 give 33 + 46 - 35 = 44.
                canvas.drawText(this.text, this.textX, this.getHeight() / 2.0f + itemHeight / 2.0f - spacing / 2.0F, this.paint);
            }else{
                // One whole item has passed, so the next digit becomes current and the offset
                // starts again.
                if (scrollOffset <= -1) {
                    scrollOffset = 0.0f;
                    this.advanceIndex();
                } else if (scrollOffset >= 0) {
                    scrollOffset = 0.0f;
                }
                if (currentIndex != targetIndex) {
                    // Each draw queues the next step, so the roll keeps going until the target is
                    // current.
                    postDelayed(scrollRunnable, 0L);
                    drawScrollFrame(canvas, scrollOffset * itemHeight);
                } else {
                    drawScrollFrame(canvas, 0.0f);
                    // animSteps is zeroed after the first landing draw, so later redraws do not
                    // start another bounce.
                    if (animSteps > 0) {
                        startBounceAnimation();
                    }
                    animSteps = 0;
                }
            }
        }
    }

    /**
     * Runs only when no bounce exists. The animator goes from 0 up to a peak and back to 0 over
     * animDuration. The peak is min(itemHeight / 4, itemHeight / (position + 2)) in integer
     * division, so itemHeight 92 gives 23 for position 0 and 13 for position 5. Each update stores
     * the value in animOffset and redraws; the end listener only flags the end, and onDraw clears
     * the state.
     */
    private void startBounceAnimation() {
        if (animator == null) {
            animOffset = 0.0f;
            animating = true;
            animationEnded = false;
            animator = ValueAnimator.ofFloat(0f, Math.min(itemHeight / 4, itemHeight / (position + 2)), 0f);
            animator.setDuration(animDuration);
            animator.setInterpolator(new BounceInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    animOffset = (float) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animationEnded = true;
                    invalidate();
                }
            });
            animator.start();
        }
    }

    /**
     * Top orientation places the next digit one item below the current one and bottom places it
     * one item above, so an offset of -itemHeight brings it to where the current digit started.
     * Both baselines are then lifted by (itemHeight × 3 - height) / 2 to centre the strip in the
     * shorter view. With itemHeight 92, spacing 70 and height 66 the lift is 105, so at rest in
     * top orientation the current baseline is -35 + 184 - 105 = 44, and at offset -92 the next
     * digit's baseline is 44.
     */
    private void drawScrollFrame(final Canvas canvas, final float scrollOffset) {
        int startYPosition;
        int targetYPosition;
        if(scrollOrientation ==  ScrollOrientation.top){
            startYPosition = (int) (scrollOffset - spacing / 2.0F) + itemHeight * 2;
            targetYPosition = itemHeight + startYPosition;
        }else {
            startYPosition = (int) -(scrollOffset + spacing / 2.0F) + itemHeight * 2;
            targetYPosition = startYPosition - itemHeight;
        }

        startYPosition = startYPosition - (itemHeight*3 - getHeight())/2 ;
        targetYPosition = targetYPosition - (itemHeight*3 - getHeight())/2 ;

        // text follows the digit drawn, so getmText returns what is on screen.
        text = numbers.get(this.currentIndex);
        canvas.drawText(this.text, this.textX, startYPosition, this.paint);
        canvas.drawText(this.numbers.get(this.nextIndex), this.textX, targetYPosition, this.nextPaint);
    }

    /**
     * Steps currentIndex one digit in the scroll direction with wraparound (9 to 0 for bottom, 0
     * to 9 for top) and sets nextIndex to the digit after it in that direction.
     */
    private void advanceIndex() {
        if(this.scrollOrientation ==  ScrollOrientation.bottom){
            this.currentIndex = (this.currentIndex + 1);
            this.currentIndex = (this.currentIndex >= this.numbers.size()) ? 0 : this.currentIndex;
            this.nextIndex = (this.currentIndex + 1 < this.numbers.size()) ? (this.currentIndex + 1) : 0;
        }else {
            this.currentIndex = (this.currentIndex - 1);
            this.currentIndex = (this.currentIndex <= -1) ? (this.numbers.size() - 1) : this.currentIndex;
            this.nextIndex = this.currentIndex - 1 < 0 ? this.numbers.size() - 1 : (this.currentIndex - 1);
        }
    }

    /**
     * Measures only the first character of the current digit; the result also sets the measured
     * height.
     */
    private void updateItemHeight() {
        this.paint.getTextBounds(this.numbers.get(this.currentIndex), 0, 1, this.textBounds);
        this.itemHeight = this.textBounds.height() + spacing;
    }

    /**
     * Both paints change together, and layout is requested because the measured height depends on
     * itemHeight.
     */
    public void setTextSize(final int size) {
        this.paint.setTextSize((float) size);
        nextPaint.setTextSize((float) size);
        this.updateItemHeight();
        this.requestLayout();
        this.invalidate();
    }

    public void setTextColor(final int textColor) {
        this.textColor = textColor;
        this.paint.setColor(this.textColor);
        nextPaint.setColor(this.textColor);
        this.invalidate();
    }

    public void setInterpolator(final Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public String getmText() {
        return this.text;
    }

    /**
     * Does nothing before layout params exist; otherwise sets the layout width to the glyph width
     * of the first character, without padding.
     */
    private void updateWidth(String text) {
        if (getLayoutParams() == null) {
            return;
        }
        this.paint.getTextBounds(text, 0, 1, this.textBounds);
        getLayoutParams().width = this.textBounds.width();
        this.requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the bounce stops further updates on a detached view.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
