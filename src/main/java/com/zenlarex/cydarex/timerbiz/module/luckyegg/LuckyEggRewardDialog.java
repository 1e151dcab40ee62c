/*
 * Shows a lucky-egg reward popup: an egg-split Lottie animation plays, then reveals the coin
 * amount, the remaining count and, when the model has a bonus, a button that launches a rewarded
 * video. The constructor wires the views, starts loading three Lottie compositions from URLs and
 * registers the split-end listener. bindModel must then be called with a valid model to fill the
 * views and start the split. setHandler must come before bindModel for the no-bonus auto-dismiss
 * to be scheduled. Watching the video leads to requestCoinReward, a GET whose success shows a
 * toast, while fight and getPriority tell the dialog queue how this popup ranks against others.
 */
package com.zenlarex.cydarex.timerbiz.module.luckyegg;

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
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.common.R;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.pop.DialogConstraintImp;
import com.norvarel.cydarex.pop.QKPageConfig;
import com.norvarel.cydarex.timerbiz.model.local_.BiddingModel;
import com.norvarel.cydarex.taskcenter.sdk.service.BiddingListener;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.utils.CoinSpanProvider;
import com.zenlarex.open.common.tracker.EventTracker;
import com.zenlarex.cydarex.content.app.AppContextHolder2;
import com.zenlarex.cydarex.taskcenter.ad.BiddingServiceImp;
import com.zenlarex.cydarex.taskcenter.ad.SignVideoAdManager;
import com.zenlarex.cydarex.timerbiz.app.TimerbizApplication;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class LuckyEggRewardDialog extends com.norvarel.cydarex.dialog.BaseDialog {

    private LottieAnimationView splitAnimView;
    private ViewGroup rewardsLayout;
    private LottieAnimationView haloAnimView;
    private LottieAnimationView ribbonAnimView;
    private NetworkImageView behindImage;
    private NetworkImageView frontImage;

    private ViewGroup cardLayout;
    private NetworkImageView cardImage;

    private TextView coinText;

    private ViewGroup surplusLayout;
    private TextView surplusNumText;

    private TextView todayFinishText;
    private ViewGroup watchAdLayout;
    private NetworkImageView watchAdImage;
    private TextView watchAdText;
    private ImageView closeIcon;

    /**
     * Set only by bindModel and read by the split-end listener and the watch-ad click, so both
     * rely on bindModel having accepted a model first.
     */
    private LuckyEggModel model;
    /**
     * Supplied from outside through setHandler; while it is null no auto-dismiss is posted and
     * closing has nothing to cancel.
     */
    private Handler handler;
    /**
     * One instance per dialog, so removeCallbacks can cancel exactly the pending post before a new
     * one is queued or the dialog is closed.
     */
    private DismissTask dismissTask;

    public LuckyEggRewardDialog(@NonNull Context context) {
        super(context, R.style.AlphaDialog);

        setContentView(com.zenlarex.kuailaikan.news.R.layout.dialog_lucky_egg_rewards);
        // Touches outside the window do not dismiss it; closing goes through the close icon, the
        // watch-ad button or the timed dismiss.
        setCanceledOnTouchOutside(false);

        splitAnimView = findViewById(com.zenlarex.kuailaikan.news.R.id.image_lucky_egg_split);
        rewardsLayout = findViewById(com.zenlarex.kuailaikan.news.R.id.lucky_egg_rewards_layout);
        haloAnimView = findViewById(com.zenlarex.kuailaikan.news.R.id.image_lucky_egg_halo);
        ribbonAnimView = findViewById(com.zenlarex.kuailaikan.news.R.id.image_lucky_egg_ribbon);
        behindImage = findViewById(com.zenlarex.kuailaikan.news.R.id.image_lucky_egg_behind);
        frontImage = findViewById(com.zenlarex.kuailaikan.news.R.id.image_lucky_egg_front);
        cardLayout = findViewById(com.zenlarex.kuailaikan.news.R.id.lucky_egg_card_layout);
        cardImage = findViewById(com.zenlarex.kuailaikan.news.R.id.image_lucky_egg_card);
        coinText = findViewById(com.zenlarex.kuailaikan.news.R.id.text_coin_num);
        surplusLayout = findViewById(com.zenlarex.kuailaikan.news.R.id.lucky_egg_surplus_layout);
        surplusNumText = findViewById(com.zenlarex.kuailaikan.news.R.id.text_lucky_egg_surplus_num);
        todayFinishText = findViewById(com.zenlarex.kuailaikan.news.R.id.text_lucky_egg_today_finish);
        watchAdLayout = findViewById(com.zenlarex.kuailaikan.news.R.id.watch_ad_layout);
        watchAdImage = findViewById(com.zenlarex.kuailaikan.news.R.id.image_watch_ad);
        watchAdText = findViewById(com.zenlarex.kuailaikan.news.R.id.text_watch_ad);
        closeIcon = findViewById(com.zenlarex.kuailaikan.news.R.id.icon_close);

        // Compositions load asynchronously; each callback applies its result only when it is
        // non-null, so a failed load leaves that view without an animation.
        LottieCompositionFactory.fromUrl(App.get(), "https://static.cdn.example/json/timer_lucky_egg_split.json")
                .addListener(this::setSplitComposition);
        LottieCompositionFactory.fromUrl(App.get(), "https://static.cdn.example/json/timer_lucky_egg_halo.json")
                .addListener(this::setHaloComposition);
        LottieCompositionFactory.fromUrl(App.get(), "https://static.cdn.example/json/timer_lucky_egg_ribbon2.json")
                .addListener(this::setRibbonComposition);

        // -1 makes the halo loop without end once it is started at the end of the split.
        haloAnimView.setRepeatCount(-1);

        splitAnimView.addAnimatorListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Reveal order on split end: the rewards appear, and the watch-ad button
                        // is shown only for a positive bonus. Otherwise it is INVISIBLE, so it
                        // still takes its space. The halo and ribbon start and the card bounces.
                        rewardsLayout.setVisibility(View.VISIBLE);

                        watchAdLayout.setVisibility(
                                model.bonus > 0 ? View.VISIBLE : View.INVISIBLE);

                        haloAnimView.playAnimation();
                        ribbonAnimView.playAnimation();

                        // The card moves from 20 dp below its place to 10 dp above and settles at
                        // 0 over 300 ms, giving a short overshoot.
                        ObjectAnimator animator =
                                ObjectAnimator.ofFloat(
                                        cardLayout,
                                        "translationY",
                                        ScreenUtil.dpToPxFloat(20),
                                        ScreenUtil.dpToPxFloat(-10),
                                        ScreenUtil.dpToPxFloat(0));
                        animator.setDuration(300);
                        animator.start();

                        // Hiding the finished split with GONE stops it from taking space or
                        // drawing over the revealed rewards.
                        splitAnimView.setVisibility(View.GONE);
                    }
                });

        behindImage.setImage("http://static.cdn.example/image/timer_lucky_egg_behind_bg.png");
        frontImage.setImage("http://static.cdn.example/image/timer_lucky_egg_front_bg.png");
        cardImage.setImage("http://static.cdn.example/image/timer_lucky_egg_card_bg.png");

        // The constructor's context is passed on so it can serve as the Activity that hosts the
        // video.
        watchAdLayout.setOnClickListener(v -> onRewardVideoClick(context, v));
        closeIcon.setOnClickListener(this::onCloseClick);

        dismissTask = new DismissTask(this);
    }

    private void setSplitComposition(LottieComposition composition) {
        if (composition != null) {
            splitAnimView.setComposition(composition);
        }
    }

    private void setHaloComposition(LottieComposition composition) {
        if (composition != null) {
            haloAnimView.setComposition(composition);
        }
    }

    private void setRibbonComposition(LottieComposition composition) {
        if (composition != null) {
            ribbonAnimView.setComposition(composition);
        }
    }

    /**
     * Dismisses first, then launches the video. A non-Activity context becomes null and
     * showRewardVideo returns without launching, though the click event is still sent.
     */
    private void onRewardVideoClick(Context context, View view) {
        dismiss();

        showRewardVideo(context instanceof Activity ? ((Activity) context) : null, model);
        new EventTracker.Builder()
                .setPage("LuckyEggDialog")
                .setAction("onclick")
                .setEvent("lucky_egg_reward_video_click")
                .send();
    }

    /**
     * Cancels any pending auto-dismiss before closing so no stale post stays queued on the
     * handler, then logs the dismissal.
     */
    private void onCloseClick(View v) {
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }

        dismiss();

        new EventTracker.Builder()
                .setPage("LuckyEggDialog")
                .setAction("dismiss")
                .setEvent("lucky_egg_dialog_dismiss")
                .send();
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(
                LayoutInflater.from(TimerbizApplication.getInstance().getApplicationContext())
                        .inflate(layoutResID, null));
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
    }

    /**
     * Must be called before bindModel, which uses it to post the six-second auto-dismiss when
     * there is no bonus.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void show() {
        super.show();

        new EventTracker.Builder()
                .setPage("LuckyEggDialog")
                .setAction("show")
                .setEvent("lucky_egg_dialog_show")
                .send();
    }

    /**
     * A null model or an amount of zero or less binds nothing and never starts the split
     * animation.
     */
    public void bindModel(LuckyEggModel model) {
        if (model == null || model.amount <= 0) {
            return;
        }

        this.model = model;

        // Starting the split here fires the constructor's listener when it ends; the model is
        // stored first because that listener reads model.bonus.
        splitAnimView.playAnimation();

        // The span covers the whole number, e.g. amount 120 gives "120" spanned from 0 to 3.
        SpannableString coinSpan = new SpannableString(String.valueOf(model.amount));
        coinSpan.setSpan(
                CoinSpanProvider.get(getContext()).newSpan(),
                0,
                coinSpan.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        coinText.setText(coinSpan);

        // A positive surplusCount shows the remaining count with the same coin span; zero or less
        // shows the today-finished text instead.
        if (model.surplusCount > 0) {
            todayFinishText.setVisibility(View.GONE);
            surplusLayout.setVisibility(View.VISIBLE);

            SpannableString surplusSpan = new SpannableString(String.valueOf(model.surplusCount));
            surplusSpan.setSpan(
                    CoinSpanProvider.get(getContext()).newSpan(),
                    0,
                    surplusSpan.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            surplusNumText.setText(surplusSpan);
        } else {
            todayFinishText.setVisibility(View.VISIBLE);
            surplusLayout.setVisibility(View.GONE);
        }

        // 是否显示看广告
        if (model.bonus > 0) {
            // An empty jumpImage falls back to a default image URL, and an empty jumpText falls
            // back to a string resource formatted with the bonus.
            if (TextUtils.isEmpty(model.jumpImage)) {
                watchAdImage.setImage("http://static.cdn.example/image/timer_watch_ad_bg.png");
            } else {
                watchAdImage.setImage(model.jumpImage);
            }

            if (TextUtils.isEmpty(model.jumpText)) {
                watchAdText.setText(
                        getContext()
                                .getString(
                                        com.zenlarex.kuailaikan.news.R.string.lucky_egg_watch_ad_reward_coin, model.bonus));
            } else {
                watchAdText.setText(model.jumpText);
            }
        } else if (handler != null) {
            handler.removeCallbacks(dismissTask);
            handler.postDelayed(dismissTask, TimeUnit.SECONDS.toMillis(6L));
        }

        // The close icon sits 40 dp lower (420 vs 380 dp) when the watch-ad button is shown.
        int marginTop = ScreenUtil.dpToPx(model.bonus > 0 ? 420 : 380);
        ((ViewGroup.MarginLayoutParams) closeIcon.getLayoutParams()).topMargin = marginTop;
    }

    @Override
    public int getType() {
        return 1048577;
    }

    @Override
    public boolean canShowOn(QKPageConfig.Page page) {
        return true;
    }

    @Override
    public DialogConstraintImp createDialog(Context context) {
        return null;
    }

    @Override
    public int getPriority() {
        return 5;
    }

    // Sets the other dialog's state by its priority; returns 2 when this one shows, 1 when it yields.
    @Override
    public int fight(DialogConstraintImp dialog) {
        // A second instance of this same dialog is given status 3, and this one wins.
        if (dialog.getClass().equals(getClass())) {
            dialog.setStatus(3);
            return 2;
        }

        int priority = dialog.getPriority();
        // Other dialogs are ranked by their priority: 1 and 2 get status 3, and 3 through 5 get
        // status 1. In both cases this dialog wins with 2.
        switch (priority) {
            case 1:
            case 2:
                dialog.setStatus(3);
                return 2;

            case 3:
            case 4:
            case 5:
                dialog.setStatus(1);
                return 2;

            // Only priority Integer.MAX_VALUE makes this dialog yield: the other is given status 2
            // and 1 is returned.
            case Integer.MAX_VALUE:
                dialog.setStatus(2);
                return 1;

            // Any other priority, such as 0, a negative value or 6 and above short of MAX_VALUE,
            // leaves the other dialog's status untouched and still returns 2.
            default:
                return 2;
        }
    }

    private void showRewardVideo(Activity activity, LuckyEggModel model) {
        // Needs both an Activity and a model; otherwise nothing is launched.
        if (activity == null || model == null) {
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString(
                    "qk_user_id",
                    UserManager.getInstance().getUser(activity).getMemberIdOrZero());
            bundle.putString("incite_video_scene", "coin");

            // An empty adslotid falls back to the literal "AD_SLOT_ID"; the bonus is passed along
            // with the fixed value 16.
            BiddingModel biddingModel =
                    new BiddingModel(TextUtils.isEmpty(model.adslotid) ? "AD_SLOT_ID" : model.adslotid, 16, model.bonus)
                            .setJumpServer(true)
                            .addBundle(bundle);

            BiddingServiceImp.getInstance()
                    .jumpCpcInciteActivity(biddingModel, null, new BiddingListener() {
                        // Per-launch guard, so a repeated onReward callback requests the coin
                        // reward at most once.
                        private boolean rewarded = false;

                        @Override
                        public void onReward() {
                            if (rewarded) {
                                return;
                            } else {
                                rewarded = true;
                            }

                            requestCoinReward(model);
                        }
                    });
        } catch (Exception e) {
            // Any failure while building or launching the video is printed and swallowed, so the
            // click leads to nothing more.
            e.printStackTrace();
        }
    }

    private void requestCoinReward(LuckyEggModel model) {
        // Without a login token no request is sent and the reward is not claimed.
        String token = UserManager.getInstance().getUser(AppContextHolder2.getInstance()).getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        NameValueUtils nameValues = NameValueUtils.init();
        nameValues.append("source", "readtimer");
        nameValues.append("token", token);

        // The current millis and a random number are joined as digits, e.g. 1000 and 42 give
        // "100042".
        nameValues.append(
                "uniqu", "" + System.currentTimeMillis() + SignVideoAdManager.randomNumber());
        nameValues.append("extra_info", model.extInfo);

        // Sent as a GET with the new-encoding flag; the response is routed to onRewardResponse.
        RequestParams params =
                RequestParams.Builder.get("/millpoint/sign/cpcReward")
                        .addParams(nameValues.build())
                        .setIsNewEncode(true)
                        .setListener(
                                (isSuccess, statusCode, returnData, extra) -> {
                                    onRewardResponse(isSuccess, statusCode, returnData, extra);
                                })
                        .build();

        HttpHelper.request(AppContextHolder2.getInstance(), params);
    }

    private static void onRewardResponse(
            boolean isSuccess, int statusCode, String returnData, Object extra) {
        // Only a success with status 0 shows the toast; any other outcome is silent to the user.
        if (isSuccess && statusCode == 0) {
            com.norvarel.framework.ui.toast.ToastUtils.show("金币发放成功");
        }
    }

    /**
     * Dismisses the dialog only if it is still reachable and showing, so a post that fires after a
     * manual close does nothing.
     */
    private class DismissTask implements Runnable {

        private WeakReference<LuckyEggRewardDialog> dialogRef;

        public DismissTask(LuckyEggRewardDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        public void run() {
            LuckyEggRewardDialog dialog = this.dialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
