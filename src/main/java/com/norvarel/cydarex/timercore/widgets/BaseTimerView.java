/*
 * Abstract base for a timer widget that is itself a FrameLayout and also keeps a second
 * FrameLayout, container, where subclasses place overlays such as reward popups. Subclasses supply
 * animation start and stop, progress display, reward display and access to their loading view.
 */
package com.norvarel.cydarex.timercore.widgets;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseTimerView extends FrameLayout {

    protected FrameLayout container;

    public BaseTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A container set by setContainer before attachment is kept. Otherwise the parent is
        // adopted only if it is a FrameLayout, and container stays null under any other parent.
        if (container == null && getParent() instanceof FrameLayout) {
            container = (FrameLayout) getParent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 开启动画
     */
    public abstract void startAnimation();

    /**
     * 更新进度
     *
     * @param progress 进度
     */
    public abstract void setProgress(@FloatRange(from = 0, to = 1) float progress);

    /**
     * 展示奖励
     *
     * @param coin     奖励金币数
     * @param multiple 奖励倍数
     */
    public abstract void showReward(int coin, int multiple);

    /**
     * 停止动画
     */
    public abstract void stopAnimation();

    /**
     * 获取加载图标
     *
     * @return 加载图标
     */
    public abstract View getLoadingView();

}
