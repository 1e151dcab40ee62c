/*
 * Text switcher that changes its text with a one-second vertical slide, built once in the
 * constructor and reused for each switch. It also keeps a string list and an RxJava disposable,
 * and setting a new list disposes any pending subscription.
 */
package com.norvarel.cydarex.widgets;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class AutoVerticalScrollTextView extends TextSwitcher {
    private VerticalScrollAnimation inAnimation;
    private VerticalScrollAnimation outAnimation;


    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnim();
    }

    //初始化动画
    private void initAnim() {
        // Both use turnUp true so the entering and leaving views move the same way; false would
        // flip the sign for both.
        inAnimation = createAnim(true, true);
        outAnimation = createAnim(false, true);

        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }

    private VerticalScrollAnimation createAnim(boolean in, boolean turnUp) {
        VerticalScrollAnimation anim = new VerticalScrollAnimation(in, turnUp);
        anim.setDuration(1000);
        anim.setFillAfter(false);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    private List<String> strList;
    private Disposable disposable;
    private int currentIndex = 0;
    private int textCount = 0;

    public void setStrList(List<String> list) {
        strList = list;
        cancelTimer();
    }

    public void cancelTimer() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            // Nulling the field makes a repeated cancel a no-op; a handle that is already disposed
            // is left in place.
            disposable = null;
        }
    }

    //垂直滚动的动画
    class VerticalScrollAnimation extends Animation {
        private final boolean in;
        private final boolean turnUp;
        private float centerX;
        private float centerY;
        private Camera camera;

        public VerticalScrollAnimation(boolean in, boolean turnUp) {
            this.in = in;
            this.turnUp = turnUp;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // Height and width of the whole switcher at animation start; the slide distance is one
            // full height.
            centerY = AutoVerticalScrollTextView.this.getHeight();
            centerX = AutoVerticalScrollTextView.this.getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float centerX = this.centerX;
            final float centerY = this.centerY;
            final Camera camera = this.camera;
            final int direction = turnUp ? 1 : -1;
            final Matrix matrix = t.getMatrix();

            camera.save();
            if (in) {
                // With height 100 the entering view is offset -100 at t=0, -50 at t=0.5 and 0 at
                // t=1, so it ends at rest.
                camera.translate(0.0f, direction * centerY * (interpolatedTime - 1.0f), 0.0f);
            } else {
                // The leaving view starts at 0 and reaches 100 at t=1, one full height in the same
                // direction as the entering view.
                camera.translate(0.0f, direction * centerY * (interpolatedTime), 0.0f);
            }

            camera.getMatrix(matrix);
            camera.restore();

            // Applies the camera matrix around (centerX, centerY), which here is the view's far
            // corner since both hold the full size.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
