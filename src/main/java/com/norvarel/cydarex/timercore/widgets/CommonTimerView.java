/*
 * Timer widget built from three Lottie views inflated from common_timer_view: a loading view set
 * directly to the given progress, a looping energy animation and a one-shot completion animation.
 * Each composition is fetched from a URL asynchronously and applied only when it arrives.
 * setProgress drives the loading view and starts or pauses the energy loop. showReward plays the
 * completion animation and floats a coin popup over the loading view inside container.
 */
package com.norvarel.cydarex.timercore.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.norvarel.framework.core.common.App;
import com.norvarel.cydarex.timercore.R;

public class CommonTimerView extends BaseTimerView {

    private LottieAnimationView loadingView;
    private LottieAnimationView energyView;
    private LottieAnimationView completeView;

    public CommonTimerView(Context context) {
        this(context, null);
    }

    public CommonTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so inflation and the three downloads happen once per
     * instance.
     */
    public CommonTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.ResLayout.common_timer_view, this);

        this.loadingView = findViewById(R.ResId.loading_view);
        this.energyView = findViewById(R.ResId.energy_view);
        this.completeView = findViewById(R.ResId.complete_view);

        loadingView.setScale(0.5f);
        loadingView.setRepeatCount(ValueAnimator.INFINITE);

        energyView.setScale(.5f);
        energyView.setRepeatCount(ValueAnimator.INFINITE);

        completeView.setScale(.5f);

        loadAnimation(loadingView, "https://assets.example/json/timer_ui_loading_one.json");
        loadAnimation(energyView, "https://assets.example/json/timer_ui_loading_one_auxiliary.json");
        loadAnimation(completeView, "https://assets.example/json/timer_ui_coin_one.json");
    }

    /**
     * A null composition is ignored, and the view keeps whatever it showed before.
     */
    private void loadAnimation(LottieAnimationView view, String url) {
        LottieCompositionFactory.fromUrl(App.get(), url)
                .addListener(composition -> {
                    if (composition != null) {
                        view.setComposition(composition);
                    }
                });
    }

    @Override
    public void setProgress(@FloatRange(from = 0, to = 1) float progress) {
        loadingView.setProgress(progress);
        // Example: 0.4 moves the loading view to 40% and, if the energy loop had stopped, restarts
        // it from its first frame through playAnimation. A value of 1.0 or more pauses the loop
        // where it is.
        if (progress >= 1) {
            energyView.pauseAnimation();
        } else if (!energyView.isAnimating()) {
            energyView.playAnimation();
        }
    }

    @Override
    public void showReward(int coin, int multiple) {
        playCompleteAnimation();
        // Requires container to be non-null, set either by setContainer or by attachment under a
        // FrameLayout, because the popup is added to it.
        RewardAnimator.showRewardPopup(getContext(), container, loadingView, coin, multiple);
    }

    public void playCompleteAnimation() {
        if (completeView != null) {
            completeView.playAnimation();
        }
    }

    @Override
    public void startAnimation() {
        // resumeAnimation continues from the current frame, unlike the restart that setProgress
        // triggers.
        this.energyView.resumeAnimation();
    }

    @Override
    public void stopAnimation() {
        this.energyView.pauseAnimation();
    }

    @Override
    public View getLoadingView() {
        return this.loadingView;
    }

}
