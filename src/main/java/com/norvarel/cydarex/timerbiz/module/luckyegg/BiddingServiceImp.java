/*
 * Loads and shows ads for a BiddingModel against whichever activity is on top when the call
 * starts, turning ad SDK callbacks into BiddingListener events. preLoadBiddingAd fetches ad data
 * only, either as a reward video or through AdServiceHolder, with an optional timeout.
 * startBiddingAd and startBiddingAdWithDataCallback show a loading dialog and play a reward video.
 * If that fails and isReward is set, they fall back to jumpCpcInciteActivity. One loading dialog
 * is shared by all calls on the singleton.
 */
package com.norvarel.cydarex.timerbiz.module.luckyegg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.iclicash.advlib.ui.front.InciteADActivity;
import com.iclicash.advlib.ui.front.InciteVideoListener;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;
import com.norvarel.cydarex.ad.incite.InciteVideoImp;
import com.norvarel.cydarex.content.app.ActivityTracker;
import com.norvarel.cydarex.dialog.LoadingDialog;
import com.norvarel.cydarex.timerbiz.model.local_.BiddingModel;
import com.norvarel.cydarex.timerbiz.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 1、preLoadBiddingAd 预加载广告数据
 * 2、startBiddingAd 需要展示激励视频时调用
 */
@QkServiceDeclare(api = BiddingService.class, singleton = true)
public class BiddingServiceImp implements BiddingService {
    /**
     * Created for the activity passed to showLoadingDialog and reused while that activity stays the same.
     */
    private LoadingDialog loadingDialog;
    /**
     * Compared by identity in showLoadingDialog to decide whether the cached dialog still belongs
     * to the current activity.
     */
    private Activity loadingDialogActivity;

    /**
     * The holder class creates the instance on the first call to this method.
     */
    public static BiddingServiceImp getInstance() {
        return BiddingServiceImp.InstanceHolder.INSTANCE;
    }

    /**
     * @param isReward 是否通过激励视频加载数据
     */
    @Override
    public void preLoadBiddingAd(BiddingModel biddingModel, boolean isReward, BiddingListener biddingListener) {
        preLoadBiddingAd(biddingModel, -1, isReward, biddingListener);
    }

    @Override
    @SuppressLint("CheckResult")
    public void preLoadBiddingAd(BiddingModel biddingModel, int time, boolean isReward, final BiddingListener biddingListener) {
        // Without a valid top activity, the load ends here with onLoadDataFailed and no timer is
        // posted.
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (!ActivityUtils.isActivityValid(activity)) {
            if (biddingListener != null) {
                biddingListener.onLoadDataFailed("TaskTopActivity is null");
            }
            return;
        }
        // Shared by the timeout task and both result handlers; whichever runs first sets it and
        // the others do nothing. Example: with time 3000 and data arriving after 4 s, the timer
        // reports "time out" at 3 s and the late success is dropped.
        final boolean[] isTimeOut = {false};
        // time of 0 or less posts no timer, so only the load itself can end the wait.
        if (time > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!isTimeOut[0]) {
                    isTimeOut[0] = true;
                    if (biddingListener != null) {
                        biddingListener.onLoadDataFailed("time out");
                    }
                }
            }, time);
        }
        if (isReward) {
            //激励时，通过激励视频加载数据
            Bundle bundle = biddingModel.getBundle();
            bundle.putString("qk_user_id", UserUtils.getMemberId(activity));
            bundle.putString("memberid", UserUtils.getMemberId(activity));
            // Records that the video finished so the later close can also report
            // onCompleteAndClose, at most once per completion.
            final boolean[] isRewardCmp = {false};
            InciteVideoProvider.getInstance().createRewardObservable(activity, biddingModel.getSoltId(), bundle, new InciteVideoImp.InciteVideoCallback() {
                @Override
                public void onAdReady() {
                }

                @Override
                public void onAdFailed(@Nullable Bundle bundle) {
                    // A failure reported through this callback goes to onFailed and does not set
                    // isTimeOut, so a pending timeout can still report onLoadDataFailed.
                    if (biddingListener != null) {
                        biddingListener.onFailed();
                    }
                }

                @Override
                public void onAdClick(@Nullable Bundle bundle) {

                }

                @Override
                public void onAdShow(@Nullable Bundle bundle) {
                    if (biddingListener != null) {
                        biddingListener.onADShow();
                    }
                }

                @Override
                public void onAdClose(@Nullable Bundle bundle) {
                    if (biddingListener != null) {
                        biddingListener.onAdClose();
                        // The close is reported first, then onCompleteAndClose only if
                        // onVideoComplete ran before.
                        if (isRewardCmp[0]) {
                            isRewardCmp[0] = false;
                            biddingListener.onCompleteAndClose();
                        }
                    }
                }

                @Override
                public void onVideoError(@Nullable Bundle bundle) {

                }

                @Override
                public void onVideoComplete(@Nullable Bundle bundle) {
                    isRewardCmp[0] = true;
                    if (biddingListener != null) {
                        biddingListener.onComplete();
                    }
                }

                @Override
                public void onReward(@Nullable Bundle bundle) {
                    if (biddingListener != null) {
                        biddingListener.onReward();
                    }
                }

                @Override
                public void onSkippedVideo(@Nullable Bundle bundle) {

                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(cpcFeedAd -> {
                // The subscription loads on an IO thread and delivers on the main thread, the
                // thread the timeout task also runs on.
                if (isTimeOut[0]) {
                    return;
                }
                isTimeOut[0] = true;
                if (biddingListener != null) {
                    biddingListener.onLoadDataSuccess(cpcFeedAd);
                }
            }, throwable -> {
                if (isTimeOut[0]) {
                    return;
                }
                isTimeOut[0] = true;
                if (biddingListener != null) {
                    biddingListener.onLoadDataFailed(throwable.toString());
                }
            });
        } else {
            // No schedulers are set on this path, so callbacks run on whatever thread
            // loadAd emits on.
            AdServiceHolder.getAdService()
                    .loadAd(activity, "", biddingModel.getSoltId())
                    .subscribe(cpcFeedAd -> {
                        // Same first-wins check as the reward path, but it runs on whatever thread
                        // the load emits on.
                        if (isTimeOut[0]) {
                            return;
                        }
                        isTimeOut[0] = true;
                        if (biddingListener != null) {
                            biddingListener.onLoadDataSuccess(cpcFeedAd);
                        }
                    }, throwable -> {
                        if (isTimeOut[0]) {
                            return;
                        }
                        isTimeOut[0] = true;
                        if (biddingListener != null) {
                            biddingListener.onLoadDataFailed(throwable.toString());
                        }
                    });
        }
    }

    @Override
    public void startBiddingAd(BiddingModel biddingModel, boolean isReward, BiddingListener biddingListener) {
        // Returns without any listener callback for a null or empty model or an invalid top
        // activity, so callers get no event in these cases.
        if (biddingModel == null || biddingModel.isEmpty()) {
            return;
        }
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }

        // The dialog stays until the SDK reports ready or failed.
        showLoadingDialog(activity);
        final boolean[] isRewardCmp = {false};
        Bundle bundle = biddingModel.getBundle();
        bundle.putString("qk_user_id", UserUtils.getMemberId(activity));
        bundle.putString("memberid", UserUtils.getMemberId(activity));
        InciteVideoProvider.getInstance().showRewardVideo(activity, biddingModel.getSoltId(), bundle, new InciteVideoImp.InciteVideoCallback() {
            @Override
            public void onAdReady() {
                dismissLoadingDialog();
            }

            @Override
            public void onAdFailed(@Nullable Bundle bundle) {
                dismissLoadingDialog();
                // With isReward, a failed ad falls back to the incite activity with no ad object,
                // and onFailed is not sent on this path.
                if (isReward) {
                    jumpCpcInciteActivity(biddingModel, null, biddingListener);
                } else {
                    if (biddingListener != null) {
                        biddingListener.onFailed();
                    }
                }
            }

            @Override
            public void onAdClick(@Nullable Bundle bundle) {

            }

            @Override
            public void onAdShow(@Nullable Bundle bundle) {
                if (biddingListener != null) {
                    biddingListener.onADShow();
                }
            }

            @Override
            public void onAdClose(@Nullable Bundle bundle) {
                if (biddingListener != null) {
                    biddingListener.onAdClose();
                    if (isRewardCmp[0]) {
                        isRewardCmp[0] = false;
                        biddingListener.onCompleteAndClose();
                    }
                }
            }

            @Override
            public void onVideoError(@Nullable Bundle bundle) {

            }

            @Override
            public void onVideoComplete(@Nullable Bundle bundle) {
                isRewardCmp[0] = true;
                if (biddingListener != null) {
                    biddingListener.onComplete();
                }
            }

            @Override
            public void onReward(@Nullable Bundle bundle) {
                if (biddingListener != null) {
                    biddingListener.onReward();
                }
            }

            @Override
            public void onSkippedVideo(@Nullable Bundle bundle) {

            }
        });
    }

    @Override
    @SuppressLint("CheckResult")
    public void startBiddingAdWithDataCallback(BiddingModel biddingModel, boolean isReward, BiddingListener biddingListener) {
        // Same silent early returns as startBiddingAd: no dialog and no listener event.
        if (biddingModel == null || biddingModel.isEmpty()) {
            return;
        }
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }

        showLoadingDialog(activity);
        final boolean[] isRewardCmp = {false};
        Bundle bundle = biddingModel.getBundle();
        bundle.putString("qk_user_id", UserUtils.getMemberId(activity));
        bundle.putString("memberid", UserUtils.getMemberId(activity));
        // No schedulers are set here, so the consumers run on whatever thread the observable emits
        // on. onAdFailed is empty because failures arrive in the error consumer below.
        InciteVideoProvider.getInstance().createRewardObservable(activity, biddingModel.getSoltId(), bundle, new InciteVideoImp.InciteVideoCallback() {
            @Override
            public void onAdReady() {
            }

            @Override
            public void onAdFailed(@Nullable Bundle bundle) {
            }

            @Override
            public void onAdClick(@Nullable Bundle bundle) {

            }

            @Override
            public void onAdShow(@Nullable Bundle bundle) {
                if (biddingListener != null) {
                    biddingListener.onADShow();
                }
            }

            @Override
            public void onAdClose(@Nullable Bundle bundle) {
                if (biddingListener != null) {
                    biddingListener.onAdClose();
                    if (isRewardCmp[0]) {
                        isRewardCmp[0] = false;
                        biddingListener.onCompleteAndClose();
                    }
                }
            }

            @Override
            public void onVideoError(@Nullable Bundle bundle) {

            }

            @Override
            public void onVideoComplete(@Nullable Bundle bundle) {
                isRewardCmp[0] = true;
                if (biddingListener != null) {
                    biddingListener.onComplete();
                }
            }

            @Override
            public void onReward(@Nullable Bundle bundle) {
                if (biddingListener != null) {
                    biddingListener.onReward();
                }
            }

            @Override
            public void onSkippedVideo(@Nullable Bundle bundle) {

            }
        }).subscribe(new Consumer<CpcFeedAd>() {
            @Override
            public void accept(CpcFeedAd cpcFeedAd) throws Exception {
                // A result counts as usable only if it carries a reward model with a non-null
                // adObject; otherwise it goes through the same failure path as an error.
                if (cpcFeedAd.getRewardModel() != null && cpcFeedAd.getRewardModel().adObject != null) {
                    if (activity != null) {
                        if (biddingListener != null) {
                            // The data is reported before the dialog is dismissed and the video is
                            // shown on the activity captured at call time.
                            biddingListener.onLoadDataSuccess(cpcFeedAd);
                        }
                        dismissLoadingDialog();
                        cpcFeedAd.showRewardVideo(activity);
                        return;
                    }
                }
                // A failure reports onLoadDataFailed with a null message, then either falls back
                // to the incite activity when isReward is set or sends onFailed.
                if (biddingListener != null) {
                    biddingListener.onLoadDataFailed(null);
                }
                dismissLoadingDialog();
                if (isReward) {
                    jumpCpcInciteActivity(biddingModel, null, biddingListener);
                } else {
                    if (biddingListener != null) {
                        biddingListener.onFailed();
                    }
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // An error in the stream is handled exactly like an unusable result above.
                if (biddingListener != null) {
                    biddingListener.onLoadDataFailed(null);
                }
                dismissLoadingDialog();
                if (isReward) {
                    jumpCpcInciteActivity(biddingModel, null, biddingListener);
                } else {
                    if (biddingListener != null) {
                        biddingListener.onFailed();
                    }
                }
            }
        });
    }


    /**
     * Reuses the cached dialog while the same activity asks again and builds a new one when the
     * activity changes. Example: calls from A, A, then B create two dialogs, the second replacing
     * the first in the field.
     */
    private void showLoadingDialog(Activity activity) {
        if (activity != null) {
            if (loadingDialog == null || loadingDialogActivity != activity) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialogActivity = activity;
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
        }
    }

    /**
     * Dismisses only the dialog currently cached, which belongs to the activity of the most recent
     * show.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Opens InciteADActivity on the current top activity with the model's bundle. Unlike the other
     * paths, its close callback sends onCompleteAndClose only after a completed video, and never a
     * plain onAdClose.
     */
    @Override
    public void jumpCpcInciteActivity(BiddingModel biddingModel, CpcFeedAd cpcFeedAd, BiddingListener biddingListener) {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        // Only qk_user_id is added here, not memberid as on the other paths.
        Bundle inciteExt = biddingModel.getBundle();
        inciteExt.putString("qk_user_id", UserUtils.getMemberId(activity));
        inciteExt.putInt("countdown_style", 0);
        Logger.info("qttTag", "jumpCpcInciteActivity " + biddingModel.getExtInfo());
        final boolean[] isRewardCmp = {false};
        InciteVideoListener inciteVideoListener = new InciteVideoListener() {
            @Override
            public void onVideoComplete(Bundle bundle) {
                isRewardCmp[0] = true;
                if (biddingListener != null) {
                    biddingListener.onComplete();
                }
            }

            @Override
            public void onADShow(Bundle bundle) {
                if (biddingListener != null) {
                    biddingListener.onADShow();
                }
            }

            @Override
            public void onADClick(Bundle bundle) {

            }

            // A close without a completed video sends no listener event.
            @Override
            public void onADClose(Bundle bundle) {
                if (isRewardCmp[0]) {
                    isRewardCmp[0] = false;
                    if (biddingListener != null) {
                        biddingListener.onCompleteAndClose();
                    }
                }
            }

            @Override
            public void onReward(Bundle bundle) {
                if (biddingListener != null) {
                    biddingListener.onReward();
                }
            }

            @Override
            public void onVideoFail(Bundle bundle) {

            }
        };
        // If the ad, its model or adBundle is null, null is passed instead of an ad object.
        if (cpcFeedAd == null || cpcFeedAd.getCpcModel() == null || cpcFeedAd.getCpcModel().adBundle == null) {
            InciteADActivity.showInciteVideo(activity, null, inciteExt, inciteVideoListener);
        } else {
            InciteADActivity.showInciteVideo(activity, cpcFeedAd.getCpcModel().adBundle, inciteExt, inciteVideoListener);
        }
    }

    private static class InstanceHolder {
        private static BiddingServiceImp INSTANCE = new BiddingServiceImp();
    }
}
