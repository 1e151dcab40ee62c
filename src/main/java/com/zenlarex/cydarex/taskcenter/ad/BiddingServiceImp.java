/*
 * Loads and shows rewarded-video ads on the activity at the top of ActivityStack and forwards ad
 * events to a BiddingListener. preLoadBiddingAd only fetches an ad, via the incite-video
 * observable when isReward is set and via the ad service otherwise, and reports at most one of
 * success, failure or timeout through a one-element flag made for each call. startBiddingAd and
 * startBiddingAdWithDataCallback show a loading dialog and start playback; when no ad is had they
 * open the fallback page through jumpCpcInciteActivity or call onFailed, as isJumpCpcIncite
 * decides. onCompleteAndClose fires only for a close after onVideoComplete, and the loading dialog
 * and its activity are the only state kept between calls.
 */
package com.zenlarex.cydarex.taskcenter.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.iclicash.advlib.ui.front.InciteADActivity;
import com.iclicash.advlib.ui.front.InciteVideoListener;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;
import com.norvarel.cydarex.ad.incite.InciteVideoImp;
import com.norvarel.cydarex.dialog.LoadingDialog;
import com.norvarel.cydarex.timerbiz.model.local_.BiddingModel;
import com.norvarel.cydarex.taskcenter.sdk.service.BiddingListener;
import com.norvarel.cydarex.taskcenter.sdk.service.BiddingService;
import com.zenlarex.cydarex.core.ActivityStack;
import com.zenlarex.cydarex.utils.UserProfileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Description: 多层竞价
 */
@QkServiceDeclare(api = BiddingService.class, singleton = true)
public class BiddingServiceImp implements BiddingService {

    /**
     * Created for the activity passed to showLoading and reused while that activity stays the same.
     */
    private LoadingDialog loadingDialog;
    /**
     * Activity the current loadingDialog was built for; showLoading compares it by reference to
     * decide whether the dialog must be rebuilt.
     */
    private Activity loadingDialogActivity;

    /**
     * Holder class: the JVM creates the instance when getInstance first touches this class, not
     * when BiddingServiceImp itself is loaded.
     */
    private static class BiddingServiceHolder {
        private static BiddingServiceImp instance = new BiddingServiceImp();
    }

    public static BiddingServiceImp getInstance() {
        return BiddingServiceHolder.instance;
    }

    @Override
    public void preLoadBiddingAd(BiddingModel biddingModel, boolean isReward, BiddingListener listener) {
        // Passes a timeout of -1, which the main overload treats as no timer, so only the ad
        // result or error can reach the once-flag.
        preLoadBiddingAd(biddingModel, -1, isReward, listener);
    }

    @SuppressLint("CheckResult")
    @Override
    public void preLoadBiddingAd(BiddingModel biddingModel, int timeout, boolean isReward, BiddingListener listener) {

        // Without a valid top activity nothing is loaded: the listener gets onLoadDataFailed with
        // a fixed message and no timer is started.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (!ActivityUtils.isValid(activity)) {
            if (null != listener) {
                listener.onLoadDataFailed("TaskTopActivity is null");
            }
            return;
        }
        // 可能存在回调之间超时和拿到结果非同一线程, 增加事务安全
        boolean[] calledOnce = {false};
        // Only a positive timeout arms the main-thread timer. Example: timeout 3000 and an ad
        // arriving after 4000 ms gives the listener "time out" at 3000 ms, and the later ad is
        // dropped because calledOnce is already set; an ad at 1000 ms sets the flag first and the
        // timer then does nothing.
        if (timeout > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> notifyTimeout(calledOnce, listener), timeout);
        }

        if (isReward) {
            // The member id of the top activity is written under two keys into the model's bundle
            // before the bundle goes to the incite-video request.
            Bundle bundle = biddingModel.getBundle();
            bundle.putString("qk_user_id", UserProfileUtils.getMemberId(activity));
            bundle.putString("memberid", UserProfileUtils.getMemberId(activity));
            boolean[] onCompleteCalled = {false};// 记录是否已完播

            // Playback events below go straight to the listener and are not gated by calledOnce;
            // only the observable's final ad or error passes through the once-flag. subscribeOn io
            // with observeOn main delivers that result on the main thread, the same thread as the
            // timeout.
            InciteVideoProvider.getInciteVideo()
                    .createRewardObservable(activity, biddingModel.getSoltId(), bundle, new InciteVideoImp.InciteVideoCallback() {
                        @Override
                        public void onAdReady() {

                        }

                        // Reports onFailed independently of calledOnce, so one request can produce
                        // both onFailed and a load result.
                        @Override
                        public void onAdFailed(Bundle bundle) {
                            if (null != listener) {
                                listener.onFailed();
                            }
                        }

                        @Override
                        public void onAdShow(Bundle bundle) {
                            if (null != listener) {
                                listener.onADShow();
                            }
                        }

                        @Override
                        public void onAdClose(Bundle bundle) {
                            if (null != listener) {
                                listener.onAdClose();
                                // 只有完播后的关闭才回调 onCompleteAndClose
                                if (onCompleteCalled[0]) {
                                    // Resetting the flag means a second close without a new
                                    // completion does not repeat onCompleteAndClose.
                                    onCompleteCalled[0] = false;
                                    listener.onCompleteAndClose();
                                }
                            }
                        }

                        @Override
                        public void onAdClick(Bundle bundle) {

                        }

                        @Override
                        public void onVideoError(Bundle bundle) {

                        }

                        @Override
                        public void onVideoComplete(Bundle bundle) {
                            // Set before the listener is told, so a close that follows sees the
                            // completion.
                            onCompleteCalled[0] = true;
                            if (null != listener) {
                                listener.onComplete();
                            }
                        }

                        @Override
                        public void onSkippedVideo(Bundle bundle) {

                        }

                        @Override
                        public void onReward(Bundle bundle) {
                            if (null != listener) {
                                listener.onReward();
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                            cpcFeedAd -> deliverSuccessFallback(calledOnce, listener, cpcFeedAd),
                            throwable -> deliverFailureFallback(calledOnce, listener, throwable));
        } else {
            // No schedulers are applied on this path, so deliverSuccess and deliverFailure run on
            // whatever thread loadAd emits on; the empty third argument is passed through as is.
            AdServiceProvider.getAdService().loadAd(activity, biddingModel.getSoltId(), "").subscribe(
                    cpcFeedAd -> deliverSuccess(calledOnce, listener, cpcFeedAd),
                    throwable -> deliverFailure(calledOnce, listener, throwable));
        }
    }

    /**
     * Runs from the main-looper timer; reports a timeout only if neither a result nor an error has
     * claimed calledOnce yet, and claims it so later results are ignored.
     */
    private static void notifyTimeout(boolean[] calledOnce, BiddingListener listener) {
        if (!calledOnce[0]) {
            calledOnce[0] = true;
            if (null != listener) {
                listener.onLoadDataFailed("time out");
            }
        }
    }

    /**
     * Result handler of the reward path: whichever of this, deliverFailureFallback and
     * notifyTimeout runs first sets the shared flag and is the only one the listener hears.
     */
    private static void deliverSuccessFallback(boolean[] onSuccessCalled, BiddingListener listener, CpcFeedAd cpcFeedAd) throws Exception {
        if (!onSuccessCalled[0]) {
            onSuccessCalled[0] = true;
            if (null != listener) {
                listener.onLoadDataSuccess(cpcFeedAd);
            }
        }
    }

    /**
     * Reports the error's toString text, which carries the exception's class name and message,
     * only when no success or timeout came first.
     */
    private static void deliverFailureFallback(boolean[] onSuccessCalled, BiddingListener listener, Throwable throwable) throws Exception {
        if (!onSuccessCalled[0]) {
            onSuccessCalled[0] = true;
            if (null != listener) {
                listener.onLoadDataFailed(throwable.toString());
            }
        }
    }

    /**
     * Same once-only rule for the ad-service result; with a null listener the flag is still
     * claimed, so a timeout can't fire afterwards.
     */
    private static void deliverSuccess(boolean[] calledOnce, BiddingListener listener, CpcFeedAd cpcFeedAd) throws Exception {
        if (!calledOnce[0]) {
            calledOnce[0] = true;
            if (null != listener) {
                listener.onLoadDataSuccess(cpcFeedAd);
            }
        }
    }

    private static void deliverFailure(boolean[] calledOnce, BiddingListener listener, Throwable throwable) throws Exception {
        if (!calledOnce[0]) {
            calledOnce[0] = true;
            if (null != listener) {
                listener.onLoadDataFailed(throwable.toString());
            }
        }
    }

    /**
     * Loads and plays a rewarded video in one step through showRewardVideo. A null or empty model,
     * or no valid top activity, returns without any listener call and without showing the loading
     * dialog.
     */
    @Override
    public void startBiddingAd(BiddingModel model, boolean isJumpCpcIncite, BiddingListener listener) {
        if (null == model || model.isEmpty()) {
            return;
        }
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        // The dialog stays up until the video reports onAdReady or onAdFailed; both call
        // hideLoading.
        showLoading(activity);
        // 记录是否已完播
        boolean[] onCompleteCalled = {false};
        Bundle bundle = model.getBundle();
        bundle.putString("qk_user_id", UserProfileUtils.getMemberId(activity));
        bundle.putString("memberid", UserProfileUtils.getMemberId(activity));
        // No result observable exists on this path, so every outcome arrives through this
        // callback.
        InciteVideoProvider.getInciteVideo().showRewardVideo(activity, model.getSoltId(), bundle, new InciteVideoImp.InciteVideoCallback() {
            @Override
            public void onAdReady() {
                hideLoading();
            }

            @Override
            public void onAdFailed(Bundle bundle) {
                hideLoading();
                // With isJumpCpcIncite the failure goes to the fallback page with no preloaded ad
                // instead of to the listener; otherwise the listener gets onFailed and decides
                // what to do.
                if (isJumpCpcIncite) {
                    // 跳转自己的激励视频落地页
                    jumpCpcInciteActivity(model, null, listener);
                } else {
                    if (null != listener) {
                        listener.onFailed();
                    }
                }
            }

            @Override
            public void onAdShow(Bundle bundle) {
                if (null != listener) {
                    listener.onADShow();
                }
            }

            @Override
            public void onAdClose(Bundle bundle) {
                if (null != listener) {
                    listener.onAdClose();
                    // 只有完播后的关闭才回调 onCompleteAndClose
                    if (onCompleteCalled[0]) {
                        onCompleteCalled[0] = false;
                        listener.onCompleteAndClose();
                    }
                }
            }

            @Override
            public void onAdClick(Bundle bundle) {

            }

            @Override
            public void onVideoError(Bundle bundle) {

            }

            @Override
            public void onVideoComplete(Bundle bundle) {
                onCompleteCalled[0] = true;
                if (null != listener) {
                    listener.onComplete();
                }
            }

            @Override
            public void onSkippedVideo(Bundle bundle) {

            }

            @Override
            public void onReward(Bundle bundle) {
                if (null != listener) {
                    listener.onReward();
                }
            }
        });

    }

    /**
     * Fetches the ad first and shows it itself: the observable's result goes to handleAdResult or
     * handleAdError, which choose between showing, the fallback page and onFailed. The same early
     * returns as startBiddingAd apply, with no listener call.
     */
    @SuppressLint("CheckResult")
    @Override
    public void startBiddingAdWithDataCallback(BiddingModel model, boolean isJumpCpcIncite, BiddingListener listener) {
        if (null == model || model.isEmpty()) {
            return;
        }
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        showLoading(activity);
        // 记录是否已完播
        boolean[] onCompleteCalled = {false};
        Bundle bundle = model.getBundle();
        bundle.putString("qk_user_id", UserProfileUtils.getMemberId(activity));
        bundle.putString("memberid", UserProfileUtils.getMemberId(activity));
        InciteVideoProvider.getInciteVideo()
                .createRewardObservable(activity, model.getSoltId(), bundle, new InciteVideoImp.InciteVideoCallback() {
                    @Override
                    public void onAdReady() {

                    }

                    // Failures of this path are handled in handleAdResult and handleAdError, not
                    // here.
                    @Override
                    public void onAdFailed(Bundle bundle) {
                    }

                    @Override
                    public void onAdShow(Bundle bundle) {
                        if (null != listener) {
                            listener.onADShow();
                        }
                    }

                    @Override
                    public void onAdClose(Bundle bundle) {
                        if (null != listener) {
                            listener.onAdClose();
                            // 只有完播后的关闭才回调 onCompleteAndClose
                            if (onCompleteCalled[0]) {
                                onCompleteCalled[0] = false;
                                listener.onCompleteAndClose();
                            }
                        }
                    }

                    @Override
                    public void onAdClick(Bundle bundle) {

                    }

                    @Override
                    public void onVideoError(Bundle bundle) {

                    }

                    @Override
                    public void onVideoComplete(Bundle bundle) {
                        onCompleteCalled[0] = true;
                        if (null != listener) {
                            listener.onComplete();
                        }
                    }

                    @Override
                    public void onSkippedVideo(Bundle bundle) {

                    }

                    @Override
                    public void onReward(Bundle bundle) {
                        if (null != listener) {
                            listener.onReward();
                        }
                    }
                }).subscribe(
                cpcFeedAd -> handleAdResult(activity, listener, isJumpCpcIncite, model, cpcFeedAd),
                throwable -> handleAdError(listener, isJumpCpcIncite, model, throwable));
    }

    /**
     * Counts as loaded only when the ad has a reward model whose adObject is non-null. Example: a
     * CpcFeedAd whose getRewardModel() returns null gives onLoadDataFailed(null), hides the
     * dialog, then opens the fallback page or calls onFailed.
     */
    private void handleAdResult(Activity activity, BiddingListener listener, boolean isJumpCpcIncite, BiddingModel model, CpcFeedAd cpcFeedAd) throws Exception {
        if (cpcFeedAd.getRewardModel() != null && cpcFeedAd.getRewardModel().adObject != null && null != activity) {
            if (null != listener) {
                listener.onLoadDataSuccess(cpcFeedAd);
            }
            // onLoadDataSuccess is reported before the dialog is hidden and before showRewardVideo
            // starts playback.
            hideLoading();
            // 自己展现并控制奖励
            cpcFeedAd.showRewardVideo(activity);
        } else {
            if (null != listener) {
                listener.onLoadDataFailed(null);
            }
            hideLoading();
            if (isJumpCpcIncite) {
                // 跳转自己的激励视频落地页
                jumpCpcInciteActivity(model, null, listener);
            } else {
                if (null != listener) {
                    listener.onFailed();
                }
            }
        }
    }

    /**
     * Treats any error like a missing ad: onLoadDataFailed(null), hide the dialog, then the
     * fallback page or onFailed per isJumpCpcIncite; the throwable itself is not passed on.
     */
    private void handleAdError(BiddingListener listener, boolean isJumpCpcIncite, BiddingModel model, Throwable throwable) throws Exception {
        // 自己数据拉取失败
        if (null != listener) {
            listener.onLoadDataFailed(null);
        }
        hideLoading();
        if (isJumpCpcIncite) {
            // 跳转自己的激励视频落地页
            jumpCpcInciteActivity(model, null, listener);
        } else {
            if (null != listener) {
                listener.onFailed();
            }
        }
    }

    /**
     * Reuses the dialog while the same activity asks again; a different activity gets a new
     * dialog, so each dialog is shown only over the activity it was built with. A null activity
     * does nothing.
     */
    private void showLoading(Activity activity) {
        if (null != activity) {
            if (null == loadingDialog || loadingDialogActivity != activity) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialogActivity = activity;
                // Touches outside the dialog do not dismiss it while the ad loads.
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
        }
    }

    /**
     * Does nothing before the first showLoading; otherwise dismisses the last dialog built,
     * whichever activity it belongs to.
     */
    private void hideLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Opens the incite-video page on the top activity with the model's bundle, plus a preloaded
     * ad's bundle when one is given. Returns silently without a valid activity; the model is read
     * without a null check, so it must be non-null.
     */
    @Override
    public void jumpCpcInciteActivity(BiddingModel model, CpcFeedAd cpcFeedAd, BiddingListener listener) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        // 记录是否已完播
        boolean[] onCompleteCalled = {false};
        Bundle bundle = model.getBundle();
        bundle.putString("qk_user_id", UserProfileUtils.getMemberId(activity));
        // Unlike the other paths, only qk_user_id is added here, together with countdown_style set
        // to 0.
        bundle.putInt("countdown_style", 0);
        Logger.info("qttTag", "jumpCpcInciteActivity " + model.getExtInfo());
        InciteVideoListener videoListener = new InciteVideoListener() {
            @Override
            public void onVideoComplete(Bundle bundle) {
                onCompleteCalled[0] = true;
                if (null != listener) {
                    listener.onComplete();
                }
            }

            @Override
            public void onADClick(Bundle bundle) {

            }

            // Left empty, so this page never calls listener.onFailed; callers that fall back here
            // from onFailed therefore cannot loop into another fallback.
            @Override
            public void onVideoFail(Bundle bundle) {
            }

            @Override
            public void onADShow(Bundle bundle) {
                if (null != listener) {
                    listener.onADShow();
                }
            }

            // This page does not forward onAdClose; the listener hears of a close only as
            // onCompleteAndClose, and only after a completed video.
            @Override
            public void onADClose(Bundle bundle) {
                if (onCompleteCalled[0]) {
                    onCompleteCalled[0] = false;
                    if (null != listener) {
                        listener.onCompleteAndClose();
                    }
                }
            }

            @Override
            public void onReward(Bundle bundle) {
                if (null != listener) {
                    listener.onReward();
                }
            }
        };
        // The ad bundle comes from the ad's cpc model only when every link of that chain is
        // non-null. Otherwise null is passed.
        if (cpcFeedAd != null && cpcFeedAd.getCpcModel() != null && cpcFeedAd.getCpcModel().adBundle != null) {
            InciteADActivity.showInciteVideo(activity, cpcFeedAd.getCpcModel().adBundle, bundle, videoListener);
        } else {
            InciteADActivity.showInciteVideo(activity, null, bundle, videoListener);
        }
    }
}
