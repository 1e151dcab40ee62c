/*
 * Shows a short tip that grows out from behind a timer view inside a FrameLayout, then collapses
 * and removes itself after a set time. A factory builds the text content. show adds the container
 * just under the timer, measures it against the room beside the timer, places it on the side
 * facing the screen centre, and plays a widen-then-fade-in animation. A delayed task calls
 * dismiss, which shrinks the tip back to a square, scales it to nothing and detaches it.
 */
package com.norvarel.cydarex.timercore.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.timercore.R;
import com.norvarel.cydarex.utils.ColorResolver;

import java.lang.ref.WeakReference;

/**
 * 用于显示计时器的 Popup TIPS
 */
public class TimerToast {
    /* TIPS 显示时长 */
    private long durationMillis = 5000L;

    /* TIPS 内容 view */
    private View contentView;
    /* TIPS 容器 */
    final LinearLayout container;
    /**
     * Held weakly so a tip does not keep the layout alive; show does nothing once the layout is
     * gone.
     */
    private WeakReference<FrameLayout> anchorRef;

    private DismissTask dismissTask;

    /* TIPS 容器可展开最大宽度 */
    private int maxWidth = ScreenUtil.dp2px(240.0F);
    /* 用于测量宽度的 TIPS 最大字符数 */
    private static int maxTextLength = 10;

    /* TIPS 远离计数器一侧的内边距 */
    private int edgeMargin = ScreenUtil.dp2px(20.0F);
    /* TIPS 靠近计数器一侧的额外内边距 */
    private int innerPadding = ScreenUtil.dp2px(3.0F);
    /* TIPS 高度比计数器小的尺寸 */
    private int arrowOffset = ScreenUtil.dp2px(8.0F);
    /* 安全边距，用于保证 TIPS 不超越容器边界 */
    private int sideMargin = ScreenUtil.dp2px(30.0F);

    /* 容器在屏幕的绝对位置 */
    private int[] location = new int[2];

    /* TIPS 是否正在显示 */
    private boolean showing;

    /* 定位信息*/
    private int containerWidth;
    /**
     * Set in show as the timer size minus arrowOffset. It serves as the tip's height, the start
     * width of the expand animation, and part of the padding on the timer side.
     */
    private int toastHeight;

    public TimerToast(Context context, FrameLayout anchor) {
        anchorRef = new WeakReference<>(anchor);
        // Inflated against the anchor without attaching it, so it gets FrameLayout layout
        // parameters, which updatePosition and the width listeners cast to.
        container = (LinearLayout)LayoutInflater.from(context).inflate(R.ResLayout.timer_toast_container, anchor, false);
        anchor.getLocationOnScreen(location);
    }

    public static TimerToast make(Context context, FrameLayout anchor, CharSequence text) {
        return makeWithDuration(context, anchor, text, 5000L);
    }

    public static TimerToast makeWithDuration(Context context, FrameLayout anchor, CharSequence text, long durationMillis) {
        TimerToast toast = new TimerToast(context, anchor);
        LayoutInflater.from(context).inflate(R.ResLayout.timer_toast_text, toast.container);
        TextView textView = (TextView) toast.container.findViewById(R.ResId.toast_text);
        toast.contentView = textView;
        toast.durationMillis = durationMillis;
        // Long text is capped in width: the first 10 characters are measured unconstrained and
        // that width is fixed on the TextView. A 25-character tip therefore wraps onto further
        // lines; text of 10 or fewer characters keeps its inflated width.
        if (text.length() > maxTextLength) {
            // 以前 maxTextLength 个字符的宽度固定文本宽度
            textView.setText(text.subSequence(0, maxTextLength));
            textView.measure(0, 0);
            int toastWidth = textView.getMeasuredWidth();
            textView.getLayoutParams().width = toastWidth;
        }
        textView.setText(text);

        return toast;
    }

    public void setBackgroundColorName(String colorName) {
        // A null or empty name, or a background that is not a GradientDrawable, leaves the
        // background as inflated.
        if (!TextUtils.isEmpty(colorName)) {
            if (container.getBackground() instanceof GradientDrawable) {
                int color = ColorResolver.resolve(container.getContext(), colorName, R.ResColor.black_70);
                // mutate gives this container its own drawable state, so the colour does not
                // spread to other views sharing the background resource.
                GradientDrawable drawable = (GradientDrawable)container.getBackground().mutate();
                drawable.setColor(color);
                container.setBackgroundDrawable(drawable);
            }
        }
    }

    public void setTextColorName(String colorName) {
        if (!TextUtils.isEmpty(colorName)) {
            // Only TextView content is recoloured.
            if (contentView instanceof TextView) {
                int color = ColorResolver.resolve(contentView.getContext(), colorName, R.ResColor.white);
                TextView text = (TextView)contentView;
                text.setTextColor(color);
            }
        }
    }

    public void setContentView(View view) {
        if (contentView != null) {
            container.removeView(contentView);
        }
        contentView = view;
        container.addView(view);
    }

    /**
     * 设置TIPS总时长
     */
    public TimerToast setDuration(long durationMillis) {
        this.durationMillis = durationMillis;
        return this;
    }

    public void show(View anchor) {
        FrameLayout parent = anchorRef.get();
        if (parent == null) return;
        // A container that already has a parent is still showing or collapsing, so a second show
        // is ignored.
        if (container.getParent() != null) return;
        containerWidth = parent.getWidth();
        int anchorSize = anchor.getWidth();
        int index = indexOfAnchor(parent, anchor);
        // Nothing shows until the layout and timer have been measured and the timer, or a
        // BaseTimerView ancestor of it, is a direct child of the layout.
        if (containerWidth <= 0 || anchorSize <= 0 || index < 0) return;

        // Inserting at the timer's index pushes the timer after the tip, so the timer draws over
        // it and the tip seems to grow from beneath it.
        parent.addView(container, index);

        int widthMax;
        int heightMax;

        toastHeight = anchorSize - arrowOffset;
        // At density 3, with a 1080 px layout and a 150 px timer, 1080 - 180 - 150 - 60 - 9 leaves
        // an AT_MOST width of 681. The height is capped at 150 - 24 = 126.
        widthMax = containerWidth - sideMargin * 2 - anchorSize - edgeMargin - innerPadding;
        heightMax = toastHeight;

        widthMax = View.MeasureSpec.makeMeasureSpec(widthMax, View.MeasureSpec.AT_MOST);
        heightMax = View.MeasureSpec.makeMeasureSpec(heightMax, View.MeasureSpec.AT_MOST);

        container.measure(widthMax, heightMax);

        int maxWidth = container.getMeasuredWidth() + edgeMargin + anchorSize + innerPadding;
        if (maxWidth > 0) {
            this.maxWidth = maxWidth;
        }
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        // Centres the tip vertically on the timer's centre, given in screen coordinates.
        updatePosition(anchorLocation[0] + anchorSize / 2, anchorLocation[1] + anchorSize / 2, anchorSize);
        expand(toastHeight);
        // The dismiss is posted on the container, which lets dismiss and hide cancel it with
        // removeCallbacks.
        dismissTask = new DismissTask(this);
        container.postDelayed(dismissTask, durationMillis);
        showing = true;
    }

    //index of BaseTimerView in the anchor's hierarchy
    private int indexOfAnchor(ViewGroup parent, View anchor) {
        // Gives -1 when no BaseTimerView lies up the parent chain or that view is not a direct
        // child of parent, which makes show give up.
        int viewIndex = -1;
        if (anchor instanceof BaseTimerView) {
            viewIndex = parent.indexOfChild(anchor);
        } else {
            ViewParent anchorParent = anchor.getParent();
            while (anchorParent instanceof View) {
                if (anchorParent instanceof BaseTimerView) {
                    viewIndex = parent.indexOfChild((View) anchorParent);
                    break;
                }
                anchorParent = anchorParent.getParent();
            }
        }

        return viewIndex;
    }

    private void expand(final int startSize) {
        // Content stays invisible during the 300 ms widen, then fades in over 200 ms.
        contentView.setAlpha(0);
        AnimatorSet set = new AnimatorSet();
        ValueAnimator expandWidth = new ValueAnimator();
        expandWidth.setDuration(300);
        expandWidth.setIntValues(startSize, maxWidth);
        expandWidth.addUpdateListener(ToastWidthUpdateListener.create(this));

        ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView, "alpha", 0, 1);
        alpha.setDuration(200);

        set.playSequentially(expandWidth, alpha);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The tip starts as a toastHeight square, the size of the area under the timer.
                container.getLayoutParams().height = startSize;
                container.getLayoutParams().width = startSize;
                container.setVisibility(View.VISIBLE);
            }
        });
        set.start();
    }

    public void dismiss() {
        // The showing flag guards collapse, so a repeat call, such as the delayed task after hide,
        // does nothing more.
        container.removeCallbacks(dismissTask);
        if (showing) {
            collapse();
            showing = false;
        }
    }

    private void collapse() {
        AnimatorSet collapseSet = new AnimatorSet();
        ValueAnimator collapseWidth = new ValueAnimator();
        collapseWidth.setDuration(250);
        // Narrows from measured width to measured height, leaving a square, then scales both axes
        // to 0 in 100 ms before the container is removed.
        collapseWidth.setIntValues(container.getMeasuredWidth(), container.getMeasuredHeight());
        collapseWidth.addUpdateListener(ToastCollapseUpdateListener.create(this));

        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.play(ObjectAnimator.ofFloat(container, "scaleX", 1, 0))
                .with(ObjectAnimator.ofFloat(container, "scaleY", 1, 0));
        scaleSet.setDuration(100);

        collapseSet.playSequentially(collapseWidth, scaleSet);
        collapseSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the container lets show run again on this object, since show checks for
                // a parent.
                ViewGroup parent = (ViewGroup)container.getParent();
                if (parent != null) {
                    parent.removeView(container);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });

        collapseSet.start();
    }

    public void hide() {
        container.removeCallbacks(dismissTask);
        dismiss();
    }

    public void setVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void updatePosition(int xc, int yc, int anchorSize) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // The tip grows rightward when the timer centre is in the left half of the screen, and
        // leftward otherwise.
        int gravity = xc < ScreenUtil.getScreenWidth(App.get()) / 2 ? Gravity.LEFT : Gravity.RIGHT;
        int x, y, refX, refY;
        int leftPad = 0, rightPad = 0;
        y = yc - toastHeight / 2;
        y -= location[1];

        if (gravity == Gravity.RIGHT) {
            // On the right side, layout 1080, xc 900 and toastHeight 126 give a right margin of
            // 117, so the tip's right edge sits 63 px right of the timer centre. The padding keeps
            // content clear of the timer.
            rightPad = toastHeight + innerPadding;
            leftPad = edgeMargin;

            refX = containerWidth - xc - toastHeight / 2;
            refY = toastHeight;
            x = sideMargin;
        } else {
            leftPad = toastHeight + innerPadding;
            rightPad = edgeMargin;

            // On the left side, xc 200 gives a left margin of 137, putting the tip's left edge 63
            // px left of the centre.
            x = xc - toastHeight / 2;
            refX = sideMargin;
            refY = toastHeight;
        }
        container.setPadding(leftPad, 0, rightPad, 0);

        layoutParams.gravity = gravity;
        layoutParams.setMargins(x, y, refX, 0);
        layoutParams.height = refY;
        container.setLayoutParams(layoutParams);
    }

    /**
     * Holds the tip weakly so a pending post does not keep a discarded tip alive.
     */
    private static class DismissTask implements Runnable {
        final WeakReference<TimerToast> toastRef;

        DismissTask(TimerToast toast) {
            toastRef = new WeakReference<>(toast);
        }

        @Override
        public void run() {
            TimerToast toast = toastRef.get();
            if (toast != null) {
                toast.dismiss();
            }
        }
    }
}
