/*
 * Shows a Lottie egg animation as a timer view while loading, fetched from a remote JSON chosen by
 * a feature switch. In the optimized style the animation plays once, the anchor is moved to fixed
 * margins, and the starting frame depends on showReportLuckyEgg. Otherwise the animation loops
 * forever. The timer callbacks inherited from BaseTimerView are no-ops, and getLoadingView gives
 * callers the anchor view instead of the animation.
 */
package com.norvarel.cydarex.timerbiz.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.timerbiz.utils.FeatureSwitch;
import com.norvarel.cydarex.timercore.widgets.BaseTimerView;

/**
 * loading状态下的福利彩蛋
 */
public class LuckyEggTimerView extends BaseTimerView {
    private LottieAnimationView eggAnimView;
    private View anchorView;
    private boolean useOptimizedStyle;
    private boolean showReportLuckyEgg;

    public LuckyEggTimerView(Context context) {
        this(context, null);
    }

    public LuckyEggTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyEggTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The flag is read only when the composition arrives. It must be set before the asynchronous
     * load finishes, or it will not affect the starting frame.
     */
    public void setShowReportLuckyEgg(boolean showReportLuckyEgg) {
        this.showReportLuckyEgg = showReportLuckyEgg;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lucky_egg_timer_view, this);

        anchorView = findViewById(R.id.anchor_view);
        eggAnimView = findViewById(R.id.lucky_egg_view);
        useOptimizedStyle = FeatureSwitch.isLuckyEggUiOptEnabled();
        // A repeat count of 0 plays the animation once; INFINITE loops it.
        eggAnimView.setRepeatCount(useOptimizedStyle ? 0 : ValueAnimator.INFINITE);
        String json = useOptimizedStyle ? "https://static-oss.qutoutiao.net/json/timer_lucky_egg_opt3.json" : "https://static-oss.qutoutiao.net/json/timer_lucky_egg.json";
        // The composition is fetched asynchronously, and applyComposition runs as the task's
        // success listener. playAnimation on the next line is called before that composition has
        // been set.
        LottieCompositionFactory.fromUrl(App.get(), json)
                .addListener(this::applyComposition);
        eggAnimView.playAnimation();

        if (useOptimizedStyle) {
            // The anchor's existing params are changed in place while the view is still being
            // built. The layout gravity is dropped in favour of fixed 4dp left and 12dp top
            // offsets, and the view itself gets 2.5dp left and 1.5dp bottom padding.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) anchorView.getLayoutParams();
            lp.gravity = Gravity.NO_GRAVITY;
            lp.leftMargin = ScreenUtil.dp2px(4.0f);
            lp.topMargin = ScreenUtil.dp2px(12.0f);
            setPadding(ScreenUtil.dp2px(2.5f), 0, 0, ScreenUtil.dp2px(1.5f));
        }
    }

    /**
     * A null composition leaves the view unchanged. In the optimized style the frame is still set:
     * frame 0 when showReportLuckyEgg is true, otherwise frame 140.
     */
    private void applyComposition(LottieComposition comp) {
        if (null != comp) {
            eggAnimView.setComposition(comp);
        }
        if (useOptimizedStyle) {
            eggAnimView.setFrame(showReportLuckyEgg ? 0 : 140);
        }
    }

    /**
     * Returns the anchor rather than the animation, so callers that position against the loading
     * view line up with the anchor's margins.
     */
    @Override
    public View getLoadingView() {
        return anchorView;
    }

    @Override
    public void startAnimation() {
        // ignore
    }

    @Override
    public void stopAnimation() {
        // ignore
    }

    @Override
    public void setProgress(float progress) {
        // ignore
    }

    @Override
    public void showReward(int reward, int multiple) {
        // ignore
    }
}
