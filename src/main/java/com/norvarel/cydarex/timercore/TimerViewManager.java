/*
 * Places a timer view in a FrameLayout container and drives it. Setup removes timer views already
 * in the container, adds the given view or a default CommonTimerView, sizes it and anchors it
 * bottom-left, and attaches a drag listener when the style enables it. Progress and animation
 * calls go straight to the view, while drag callbacks arrive through DragCallback and become
 * TimerListenerDispatcher events. After a drag position is saved, a TimerViewRunnable posted to
 * the main looper reports screen locations, and a TimerToastManager on the same container shows
 * loading content next to the view.
 */
package com.norvarel.cydarex.timercore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.timercore.config.TimerViewStyle;
import com.norvarel.cydarex.timercore.observer.TimerListenerDispatcher;
import com.norvarel.cydarex.timercore.widgets.BaseTimerView;
import com.norvarel.cydarex.timercore.widgets.CommonTimerView;
import com.norvarel.cydarex.timercore.widgets.DraggableTimerTouchListener;
import com.norvarel.cydarex.timercore.widgets.TimerToastManager;

import java.lang.ref.WeakReference;

class TimerViewManager {

    private BaseTimerView timerView;
    private Context context;
    private FrameLayout container;
    private TimerListenerDispatcher listener;
    private TimerViewStyle config;

    private DraggableTimerTouchListener dragHelper;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TimerToastManager loadingController;


    public TimerViewManager(Context c, FrameLayout container, BaseTimerView timerView, TimerViewStyle config) {
        init(c, container, timerView, config);
    }

    private void init(Context c, FrameLayout container, BaseTimerView timerView, TimerViewStyle config) {
        this.context = c;
        this.container = container;
        this.config = config;

        // Falls back to a CommonTimerView when none is supplied.
        this.timerView = timerView == null ? new CommonTimerView(context) : timerView;
        this.timerView.setContainer(container);

        // Removing earlier timer views first leaves a single timer view when a container is
        // reused.
        removeExistingViews(container);

        // Must come before configureLayout: addView gives a view without layout params the
        // container's defaults, and configureLayout casts and edits those params.
        this.container.addView(this.timerView);

        configureLayout(this.timerView, config);

        // 加载loading控制器
        loadingController = new TimerToastManager(context, container);
        // The style's title text and subtitle values are passed as the toast's background and text
        // color names.
        loadingController.setBackgroundColorName(config.getTitleText());
        loadingController.setTextColorName(config.getSubtitle());
    }

    private void removeExistingViews(FrameLayout container) {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = container.getChildAt(i);
            if (child instanceof BaseTimerView) {
                // Stepping i and count back re-examines the slot the next child shifts into:
                // children [T, T, X] lose both timer views at index 0, and X is kept.
                container.removeViewAt(i--);
                count--;
            }
        }
    }

    private void configureLayout(BaseTimerView timerView, TimerViewStyle config) {
        // Drag bounds come from the style's start and end margins and its top and bottom paddings.
        if (config.isEnabled()) {
            dragHelper = new DraggableTimerTouchListener(timerView.getContext());
            dragHelper.setLeftBound(config.getMarginStart());
            dragHelper.setRightBound(config.getMarginEnd());
            dragHelper.setTopBound(config.getPaddingTop());
            dragHelper.setBottomBound(config.getPaddingBottom());
            dragHelper.setCallback(new DragCallback(this));
            this.timerView.setOnTouchListener(dragHelper);
        }
        FrameLayout.LayoutParams p = ((FrameLayout.LayoutParams) timerView.getLayoutParams());
        p.gravity = Gravity.BOTTOM | Gravity.LEFT;
        p.width = config.getWidth();
        p.height = config.getHeight();
        // Puts the view's right edge marginTop pixels from the screen's right edge: screen 1080,
        // width 200, marginTop 30 gives leftMargin 850.
        p.leftMargin = ScreenUtil.getScreenWidth(App.get()) - config.getWidth() - config.getMarginTop();
        p.bottomMargin = config.getMarginBottom();
    }

    public BaseTimerView getTimerView() {
        return timerView;
    }

    /**
     * 更新金币界面
     */
    public void setProgress(@FloatRange(from = 0.f, to = 1f) float progress) {
        timerView.setProgress(progress);
    }

    // 暂停动画
    public void pause() {
        timerView.stopAnimation();
    }

    // 恢复动画
    public void resume() {
        timerView.startAnimation();
    }


    public void setPosition(int marginX, int delay) {
        timerView.showReward(marginX, delay);
        if (listener != null) {
            // The dispatcher receives a fixed 3000 ms value whatever the delay argument is.
            listener.notifyTick(3000L);
        }
    }

    /**
     * 更改悬浮红包可见性
     */
    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space; the loading toast
        // follows the same visibility.
        timerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        loadingController.setVisible(visible);
        if (listener != null) {
            listener.notifyVisibilityChanged(visible);
        }
    }

    public void setListener(TimerListenerDispatcher listener) {
        this.listener = listener;
    }

    public void remove() {
        // Failures while detaching are logged, not thrown, so the caller's release goes on to
        // cancel the timer.
        try {
            ViewGroup parent = (ViewGroup) timerView.getParent();
            if (parent != null) {
                parent.removeView(timerView);
            }
            if (loadingController != null) {
                loadingController.dismiss();
            }
        } catch (Exception e) {
            Logger.error(TimerViewManager.class.getSimpleName(), e.getMessage());
        }
    }

    public void setLoadingText(@NonNull CharSequence text) {
        // Loading content is anchored to the timer view's loading view.
        loadingController.show(timerView.getLoadingView(), text);
    }

    public void setLoadingView(@NonNull View loadingView) {
        loadingController.showView(timerView.getLoadingView(), loadingView);
    }

    private Handler getHandler() {
        return mainHandler;
    }

    private void notifyAttached() {
        if (listener != null) {
            listener.notifyRewardView(timerView);
        }
    }

    private void notifyDetached() {
        if (listener != null) {
            listener.notifyCancel();
        }
    }

    private void notifyTimerEnd() {
        if (listener != null) {
            listener.notifyComplete();
        }
    }

    private void updateLocation() {
        if (listener != null) {
            // Reports the loading view's center and width: at (100, 400) with width 60 the center
            // is (130, 430). The measured width serves as the size on both axes, and without a
            // listener the toast position is not updated either.
            int[] loc = new int[2];
            View loadingView = timerView.getLoadingView();
            loadingView.getLocationOnScreen(loc);
            int size = loadingView.getMeasuredWidth();
            listener.notifyRewardWithCount(loc[0] + (size / 2), loc[1] + (size / 2), size);
            loadingController.updatePosition(loc[0] + (size / 2), loc[1] + (size / 2), size);
        }
    }

    private void notifyLocation() {
        updateLocation();
        if (listener != null) {
            // Sends the timer view's top-left screen corner after the loading-view center update.
            int[] loc = new int[2];
            timerView.getLocationOnScreen(loc);
            listener.notifyReward(loc[0], loc[1]);
        }
    }

    static class DragCallback implements DraggableTimerTouchListener.TimerTouchCallback {

        /**
         * Weak, so the drag listener does not keep the manager alive; each callback does nothing
         * once it is collected.
         */
        private final WeakReference<TimerViewManager> manager;

        public DragCallback(TimerViewManager manager) {
            this.manager = new WeakReference<>(manager);
        }

        @Override
        public void onTouchDown() {
            TimerViewManager manager = this.manager.get();
            if (manager != null) {
                manager.notifyAttached();
            }
        }

        @Override
        public void onTouchMove() {
            TimerViewManager manager = this.manager.get();
            if (manager != null) {
                manager.updateLocation();
            }
        }

        @Override
        public void onClick() {
            TimerViewManager manager = this.manager.get();
            if (manager != null) {
                manager.notifyTimerEnd();
            }
        }

        @Override
        public void onTouchUp() {
            TimerViewManager manager = this.manager.get();
            if (manager != null) {
                manager.notifyDetached();
            }
        }

        @Override
        public void onPositionSaved() {
            TimerViewManager manager = this.manager.get();
            if (manager != null) {
                Handler handler = manager.getHandler();
                if (handler != null) {
                    // Posting moves the location read to a later main-thread message instead of
                    // running it inside the drag callback.
                    handler.post(TimerViewRunnable.create(manager));
                }
            }
        }

        // 供 TimerViewRunnable 调用私有的 notifyLocation
        static void notifyLocation(TimerViewManager manager) {
            // The nested class can reach the private notifyLocation, which the top-level
            // TimerViewRunnable cannot.
            manager.notifyLocation();
        }
    }
}
