/*
 * Timer skin that only displays an egg animation; the progress, reward and start/stop calls a
 * timer view receives are empty overrides. Construction reads a feature switch once and uses it to
 * pick the repeat mode and a remote animation source. Playback starts before the fetched
 * composition arrives, and the load listener then swaps it in through applyComposition. In
 * optimised mode the anchor is repositioned with margins and the start frame is chosen from
 * showReportLuckyEgg.
 */
package com.zenlarex.cydarex.timerbiz.widgets;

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
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.timercore.widgets.BaseTimerView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.timerbiz.util.FeatureSwitch;

public class LuckyEggTimerView extends BaseTimerView {
    private LottieAnimationView lottieView;
    private View anchorView;
    /**
     * Read only in applyComposition and only in optimised mode: true starts at frame 0, false at
     * frame 140. It affects the frame only if set before the async load callback runs.
     */
    private boolean showReportLuckyEgg;
    /**
     * Cached once per instance so initView and the later composition callback use the same value.
     */
    private boolean useOptimizedEgg;

    public LuckyEggTimerView(Context context) {
        this(context, null);
    }

    public LuckyEggTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyEggTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setShowReportLuckyEgg(boolean showReportLuckyEgg) {
        this.showReportLuckyEgg = showReportLuckyEgg;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lucky_egg_timer_view, this);
        anchorView = findViewById(R.id.anchor_view);
        lottieView = findViewById(R.id.lucky_egg_view);
        //读取动画参数
        useOptimizedEgg = FeatureSwitch.isLuckyEggUiOptEnabled();
        //设置动画参数
        lottieView.setRepeatCount(useOptimizedEgg ? 0 : ValueAnimator.INFINITE);
        // The same switch value sets the repeat count above (0 plays once, INFINITE loops) and
        // picks which remote source is fetched here.
        String url = useOptimizedEgg
                ? "https://static-oss.qutoutiao.net/json/timer_lucky_egg_opt3.json"
                : "https://static-oss.qutoutiao.net/json/timer_lucky_egg.json";
        // The fetch is asynchronous and uses the application context, so the callback can run well
        // after the constructor has returned.
        LottieCompositionFactory
                .fromUrl(App.get(), url)
                .addListener(composition -> applyComposition(composition));
        //播放动画
        lottieView.playAnimation();
        //设置位置调整
        if (useOptimizedEgg) {
            // The cast requires the anchor to sit in a FrameLayout in the inflated layout. Gravity
            // is cleared so the 4dp left and 12dp top margins place it from the top-left corner.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) anchorView.getLayoutParams();
            layoutParams.gravity = Gravity.NO_GRAVITY;
            layoutParams.leftMargin = ScreenUtil.dpToPx(4.0f);
            layoutParams.topMargin = ScreenUtil.dpToPx(12.0f);
            setPadding(ScreenUtil.dpToPx(2.5f), 0, 0, ScreenUtil.dpToPx(1.5f));
        }
    }

    /**
     * A null composition keeps the current one, but the start frame is still applied in optimised
     * mode.
     */
    private void applyComposition(LottieComposition gift) {
        if (gift != null) {
            lottieView.setComposition(gift);
        }
        if (useOptimizedEgg) {
            lottieView.setFrame(showReportLuckyEgg ? 0 : 140);
        }
    }

    @Override
    public void startAnimation() {

    }

    /**
     * The anchor is exposed instead of the Lottie view, so anything placed relative to the loading
     * view follows the margins set in initView.
     */
    @Override
    public View getLoadingView() {
        return anchorView;
    }

    @Override
    public void setProgress(float progress) {

    }

    @Override
    public void stopAnimation() {

    }

    @Override
    public void showReward(int reward, int progress) {

    }
}
