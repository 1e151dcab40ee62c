/*
 * Shows the lucky-egg reward popup. Once bindModel gets a model with a positive amount, an
 * egg-split Lottie animation plays; when it ends, the reward card appears with a looping halo, a
 * ribbon and a short bounce. The card shows the coin amount, the remaining count and an optional
 * video-reward button. With no bonus, the dialog closes itself six seconds after binding through a
 * DismissTask posted on the handler from setHandler, so setHandler must be called before
 * bindModel. The video button dismisses the dialog, opens a rewarded video, and the first reward
 * callback sends one reward request.
 */
package com.norvarel.cydarex.timerbiz.module.luckyegg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.ui.toast.ToastUtil;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.dialog.BaseDialog;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.pop.DialogConstraintImp;
import com.norvarel.cydarex.pop.QKPageConfig;
import com.norvarel.cydarex.timerbiz.app.TimerbizApplication;
import com.norvarel.cydarex.timerbiz.model.local_.BiddingModel;
import com.norvarel.cydarex.timerbiz.model.local_.LuckyEggModel;
import com.norvarel.cydarex.timerbiz.utils.UserUtils;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.utils.CoinSpanProvider;

import java.lang.ref.WeakReference;

public class LuckyEggRewardsDialog extends BaseDialog {


    /**
     * Stays null unless setHandler supplies it; while it is null, there is no six-second
     * auto-close and nothing to cancel on close.
     */
    private Handler handler;

    /**
     * Assigned only by bindModel when the amount is positive; the split-animation end listener and
     * the video click both read it.
     */
    private LuckyEggModel model;

    /**
     * Created once and reused so that removeCallbacks cancels the exact runnable that was posted.
     */
    private DismissTask dismissTask;

    private LottieAnimationView splitAnimation;

    private ViewGroup rewardsLayout;

    private LottieAnimationView haloAnimation;

    private LottieAnimationView ribbonAnimation;

    private NetworkImageView behindImage;

    private NetworkImageView frontImage;

    private ViewGroup cardLayout;

    private NetworkImageView cardImage;

    private TextView coinNumText;

    private ViewGroup surplusLayout;

    private TextView surplusNumText;

    private TextView todayFinishText;

    private ViewGroup watchAdLayout;

    private NetworkImageView watchAdImage;

    private TextView watchAdText;

    private ImageView closeIcon;

    public LuckyEggRewardsDialog(@NonNull Context context) {
        super(context, R.style.AlphaDialog);
        setContentView(R.layout.dialog_lucky_egg_rewards);
        // Outside touches do not close the dialog; only the close icon, the video button or the
        // auto-close task do.
        setCanceledOnTouchOutside(false);
        splitAnimation = findViewById(R.id.image_lucky_egg_split);
        rewardsLayout = findViewById(R.id.lucky_egg_rewards_layout);
        haloAnimation = findViewById(R.id.image_lucky_egg_halo);
        ribbonAnimation = findViewById(R.id.image_lucky_egg_ribbon);
        behindImage = findViewById(R.id.image_lucky_egg_behind);
        frontImage = findViewById(R.id.image_lucky_egg_front);
        cardLayout = findViewById(R.id.lucky_egg_card_layout);
        cardImage = findViewById(R.id.image_lucky_egg_card);
        coinNumText = findViewById(R.id.text_coin_num);
        surplusLayout = findViewById(R.id.lucky_egg_surplus_layout);
        surplusNumText = findViewById(R.id.text_lucky_egg_surplus_num);
        todayFinishText = findViewById(R.id.text_lucky_egg_today_finish);
        watchAdLayout = findViewById(R.id.watch_ad_layout);
        watchAdImage = findViewById(R.id.image_watch_ad);
        watchAdText = findViewById(R.id.text_watch_ad);
        closeIcon = findViewById(R.id.icon_close);
        // The three compositions load asynchronously from remote JSON, and each listener applies
        // its result only when loading produced a non-null composition.
        LottieCompositionFactory.fromUrl(App.get(), "https://static-oss.qutoutiao.net/json/timer_lucky_egg_split.json")
                .addListener(compositionResult -> applySplitComposition(compositionResult));
        LottieCompositionFactory.fromUrl(App.get(), "https://static-oss.qutoutiao.net/json/timer_lucky_egg_halo.json")
                .addListener(compositionResult -> applyHaloComposition(compositionResult));
        LottieCompositionFactory.fromUrl(App.get(), "https://static-oss.qutoutiao.net/json/timer_lucky_egg_ribbon2.json")
                .addListener(compositionResult -> applyRibbonComposition(compositionResult));
        // A repeat count of -1 is Lottie's infinite repeat, so the halo loops until the dialog
        // goes away.
        haloAnimation.setRepeatCount(-1);
        splitAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The reward card is revealed only when the split finishes, so it appears after
                // the egg opens.
                rewardsLayout.setVisibility(View.VISIBLE);
                // 若无视频奖励，屏蔽点击
                watchAdLayout.setVisibility(model.bonus > 0 ? View.VISIBLE : View.INVISIBLE);
                haloAnimation.playAnimation();
                ribbonAnimation.playAnimation();

                // The card starts 20dp below its resting place, overshoots to 10dp above it and
                // settles at 0, all within 300 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(cardLayout, "translationY", ScreenUtil.dp2pxFloat(20), ScreenUtil.dp2pxFloat(-10), ScreenUtil.dp2pxFloat(0));
                animator.setDuration(300);
                animator.start();
                // The split view leaves the layout after its single play so it no longer covers
                // the card.
                splitAnimation.setVisibility(View.GONE);
            }
        });
        behindImage.setImage("http://static-oss.qutoutiao.net/image/timer_lucky_egg_behind_bg.png");
        frontImage.setImage("http://static-oss.qutoutiao.net/image/timer_lucky_egg_front_bg.png");
        cardImage.setImage("http://static-oss.qutoutiao.net/image/timer_lucky_egg_card_bg.png");
        // The constructor's context is captured so the video click can pass it on as an Activity
        // when it is one.
        watchAdLayout.setOnClickListener(v -> onWatchAdClick(context, v));
        closeIcon.setOnClickListener(v -> onCloseClick(v));
        // DismissTask holds only a weak reference, so a pending post does not keep the dialog
        // reachable.
        dismissTask = new DismissTask(this);
    }

    private void applySplitComposition(LottieComposition composition) {
        if (composition != null) {
            splitAnimation.setComposition(composition);
        }
    }

    private void applyHaloComposition(LottieComposition composition) {
        if (composition != null) {
            haloAnimation.setComposition(composition);
        }
    }

    private void applyRibbonComposition(LottieComposition composition) {
        if (composition != null) {
            ribbonAnimation.setComposition(composition);
        }
    }

    private void onWatchAdClick(Context context, View v) {
        // The dialog is dismissed before the video launches; if the context is not an Activity, no
        // video opens but the click is still logged.
        dismiss();
        playRewardVideo(context instanceof Activity ? (Activity) context : null, model);
        DataTracker.newInnoEvent().event("click").platform("android")
                .page("LuckyEggDialog").module("Timer").action("lucky_egg_reward_video_click").topic("log_newsfeedsdk_qtt_client")
                .track();
    }

    private void onCloseClick(View v) {
        // Cancels any pending auto-close so it cannot fire after the user has already closed the
        // dialog.
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }
        dismiss();
        DataTracker.newInnoEvent().event("show").platform("android")
                .page("LuckyEggDialog").module("Timer").action("lucky_egg_dialog_dismiss").topic("log_newsfeedsdk_qtt_client")
                .track();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with the application context rather than the dialog's, and with no parent, then
        // hands the view to the View overload.
        setContentView(LayoutInflater.from(TimerbizApplication.getInstance().getApplicationContext()).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void show() {
        super.show();
        DataTracker.newInnoEvent().event("show").platform("android")
                .page("LuckyEggDialog").module("Timer").action("lucky_egg_dialog_show").topic("log_newsfeedsdk_qtt_client")
                .track();
    }

    /**
     * Does nothing for a null model or a non-positive amount, which leaves the split animation
     * unplayed and model null. Otherwise it starts the split animation and fills the texts; an
     * amount of 88, for example, shows "88" styled by the coin span.
     */
    public void bindModel(LuckyEggModel model) {
        if (model == null || model.amount <= 0) {
            return;
        }
        this.model = model;
        splitAnimation.playAnimation();

        SpannableString coinNumStr = new SpannableString(String.valueOf(model.amount));
        coinNumStr.setSpan(CoinSpanProvider.getInstance(getContext()).getSpan(),
                0, coinNumStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        coinNumText.setText(coinNumStr);

        // A positive remaining count shows that number; zero or below hides the count and shows
        // the today-finished text instead.
        if (model.surplusCount > 0) {
            todayFinishText.setVisibility(View.GONE);
            surplusLayout.setVisibility(View.VISIBLE);
            SpannableString surplusNumStr = new SpannableString(String.valueOf(model.surplusCount));
            surplusNumStr.setSpan(CoinSpanProvider.getInstance(getContext()).getSpan(),
                    0, surplusNumStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            surplusNumText.setText(surplusNumStr);
        } else {
            todayFinishText.setVisibility(View.VISIBLE);
            surplusLayout.setVisibility(View.GONE);
        }

        if (model.bonus > 0) {
            // An empty jumpImage falls back to a default background, and an empty jumpText falls
            // back to a formatted string that contains the bonus amount.
            if (TextUtils.isEmpty(model.jumpImage)) {
                watchAdImage.setImage("http://static-oss.qutoutiao.net/image/timer_watch_ad_bg.png");
            } else {
                watchAdImage.setImage(model.jumpImage);
            }
            if (TextUtils.isEmpty(model.jumpText)) {
                watchAdText.setText(getContext().getString(R.string.lucky_egg_watch_ad_reward_coin, model.bonus));
            } else {
                watchAdText.setText(model.jumpText);
            }
        } else {
            // 无视频奖励时延时自动关闭
            if (handler != null) {
                // Removing before posting keeps at most one pending auto-close if bindModel runs
                // again; the six seconds count from binding, not from show.
                handler.removeCallbacks(dismissTask);
                handler.postDelayed(dismissTask, 6000);
            }
        }
        // The close icon sits 420dp from the top when the video button is offered and 380dp when
        // it is not; only the field on the existing layout params is changed here.
        int closeTopMargin = ScreenUtil.dp2px(model.bonus > 0 ? 420 : 380);
        ((ViewGroup.MarginLayoutParams) closeIcon.getLayoutParams()).topMargin = closeTopMargin;
    }

    @Override
    public int getPriority() {
        return 1048577;
    }

    /**
     * A dialog of the same class gets status 3. Priorities 1–2 also get 3, and 3–5 get 1.
     * Any other priority except Integer.MAX_VALUE keeps its status, and all of these return 2. Only
     * Integer.MAX_VALUE gets 2 and returns 1.
     */
    @Override
    public int fight(DialogConstraintImp dialogConstraintImp) {
        // 同类弹框互斥
        if (dialogConstraintImp.getClass().equals(getClass())) {
            dialogConstraintImp.setStatus(3);
            return 2;
        }

        // Holds the other dialog's priority; a priority of 4, for example, sets that dialog's
        // status to 1 and returns 2.
        int usageType = dialogConstraintImp.getPriority();
        if (usageType != Integer.MAX_VALUE) {
            switch (usageType) {
                case 1:
                case 2:
                    dialogConstraintImp.setStatus(3);
                    break;
                case 3:
                case 4:
                case 5:
                    dialogConstraintImp.setStatus(1);
                    break;
                default:
                    break;
            }
            return 2;
        }

        dialogConstraintImp.setStatus(2);
        return 1;
    }

    @Override
    public DialogConstraintImp createDialog(Context context) {
        return null;
    }

    @Override
    public boolean canShowOn(QKPageConfig.Page page) {
        return true;
    }

    public int getUsageType() {
        return 5;
    }

    // 延时关闭弹窗
    private class DismissTask implements Runnable {

        private WeakReference<LuckyEggRewardsDialog> weak;

        public DismissTask(LuckyEggRewardsDialog dialog) {
            weak = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
            // A run after the dialog was collected or already closed has no effect.
            LuckyEggRewardsDialog dialog = weak.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void playRewardVideo(final Activity activity, final LuckyEggModel model) {
        // If either argument is missing, the call ends without opening a video.
        if (activity == null || model == null) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("qk_user_id", UserManager.getInstance().getUser(activity).getMemberIdOrZero());
            bundle.putString("incite_video_scene", "coin");

            // An empty adslotid falls back to a built-in slot id; the bonus and a bundle with the
            // user id and scene go into the BiddingModel.
            BiddingServiceImp.getInstance().jumpCpcInciteActivity(
                    new BiddingModel(TextUtils.isEmpty(model.adslotid) ? "7205740" : model.adslotid, 16, model.bonus).setJumpServer(true).addBundle(bundle),
                    null,
                    new BiddingListener() {

                        // The flag lives in this anonymous listener, so each video launch gets its
                        // own one-time guard.
                        private boolean rewarded = false;

                        // 只请求一次发放奖励
                        @Override
                        public void onReward() {
                            if (this.rewarded) {
                                return;
                            }
                            this.rewarded = true;
                            requestReward(model);
                        }
                    });
        } catch (Exception e) {
            // Any exception while building or launching the video is printed and swallowed, and
            // the dialog stays dismissed.
            e.printStackTrace();
        }
    }

    private void requestReward(LuckyEggModel model) {
        String token = UserUtils.getToken(FeedAppUtils.getAppContext());
        // Without a login token, no request is sent and the user sees nothing.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        NameValueUtils nameValueUtils = NameValueUtils.init();
        nameValueUtils.append("source", "readtimer");
        nameValueUtils.append("token", token);
        // The request id is the current millis with the random id appended as text; for example,
        // millis 123 and random id 45 give "12345".
        nameValueUtils.append("uniqu", "" + System.currentTimeMillis() + RandomIdGenerator.nextRandomId());
        nameValueUtils.append("extra_info", model.extInfo);

        RequestParams requestParams = RequestParams.Builder.get("/millpoint/sign/cpcReward")
                .addParams(nameValueUtils.build())
                .setIsNewEncode(true)
                .setListener((isOk, statusCode, responseString, response) -> {
                    showRewardResult(isOk, statusCode, responseString, response);
                })
                .build();
        HttpHelper.request(FeedAppUtils.getAppContext(), requestParams);
    }

    private static void showRewardResult(boolean isOk, int statusCode, String responseString, Object response) {
        // The toast appears only when the request succeeded with status 0; every other result
        // shows nothing.
        if (isOk && statusCode == 0) {
            ToastUtil.show("金币发放成功");
        }
    }
}
