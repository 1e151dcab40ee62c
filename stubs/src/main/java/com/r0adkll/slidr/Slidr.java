// Stand-in for Slidr (com.r0adkll.slidr): slide-to-close for activities. attach() wraps the
// activity's content in a panel that follows a horizontal drag from the configured side (LEFT or
// RIGHT; from the edge only when the config says so) and finishes the activity when the drag passes
// the distance threshold, calling the listener like the library does.
package com.r0adkll.slidr;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.r0adkll.slidr.model.SlidrListener;
import com.r0adkll.slidr.model.SlidrPosition;

public class Slidr {

    public static SlidrInterface attach(Activity activity) {
        return attach(activity, new SlidrConfig.Builder().build());
    }

    public static SlidrInterface attach(final Activity activity, SlidrConfig config) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final SliderPanel panel = new SliderPanel(activity, config);
        if (decor.getChildCount() > 0) {
            View oldContent = decor.getChildAt(0);
            decor.removeViewAt(0);
            panel.addView(oldContent);
        }
        decor.addView(panel, 0);
        return panel;
    }

    static class SliderPanel extends FrameLayout implements SlidrInterface {
        private final Activity activity;
        private final SlidrConfig config;
        private final int touchSlop;
        private boolean locked;
        private boolean dragging;
        private float downX;
        private float downY;

        SliderPanel(Activity activity, SlidrConfig config) {
            super(activity);
            this.activity = activity;
            this.config = config;
            this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
            int scrim = config.getScrimColor();
            setBackgroundColor(Color.argb((int) (255 * config.getScrimStartAlpha()),
                    Color.red(scrim), Color.green(scrim), Color.blue(scrim)));
            getBackground().setAlpha(0);
        }

        @Override
        public void lock() {
            locked = true;
        }

        @Override
        public void unlock() {
            locked = false;
        }

        private int sign() {
            return config.getPosition() == SlidrPosition.RIGHT ? -1 : 1;
        }

        private View content() {
            return getChildCount() > 0 ? getChildAt(0) : null;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (locked || content() == null) {
                return false;
            }
            SlidrPosition p = config.getPosition();
            if (p != SlidrPosition.LEFT && p != SlidrPosition.RIGHT && p != SlidrPosition.HORIZONTAL) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    dragging = false;
                    if (config.isEdgeOnly()) {
                        float edge = config.getEdgeSize(getWidth());
                        boolean atEdge = sign() > 0 ? downX <= edge : downX >= getWidth() - edge;
                        if (!atEdge) {
                            downX = Float.NaN;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Float.isNaN(downX)) {
                        return false;
                    }
                    float dx = (ev.getX() - downX) * sign();
                    float dy = Math.abs(ev.getY() - downY);
                    if (dx > touchSlop && dx > dy) {
                        dragging = true;
                        notifyState(1);
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!dragging) {
                return super.onTouchEvent(ev);
            }
            View content = content();
            float dx = Math.max(0, (ev.getX() - downX) * sign());
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    content.setTranslationX(dx * sign());
                    float percent = getWidth() == 0 ? 0 : dx / getWidth();
                    getBackground().setAlpha((int) (255 * (1 - percent)));
                    SlidrListener l = config.getListener();
                    if (l != null) {
                        l.onSlideChange(percent);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    notifyState(2);
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && getWidth() > 0 && dx / getWidth() >= config.getDistanceThreshold();
                    if (close) {
                        content.setTranslationX(getWidth() * sign());
                        notifyState(0);
                        if (config.getListener() != null) {
                            config.getListener().onSlideClosed();
                        }
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    } else {
                        content.setTranslationX(0);
                        getBackground().setAlpha(0);
                        notifyState(0);
                        if (config.getListener() != null) {
                            config.getListener().onSlideOpened();
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }

        private void notifyState(int state) {
            if (config.getListener() != null) {
                config.getListener().onSlideStateChanged(state);
            }
        }
    }
}
