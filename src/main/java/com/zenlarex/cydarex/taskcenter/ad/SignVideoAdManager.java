/*
 * Plays the sign-in popup's rewarded video and reports rewards and task completions to the server.
 * showVideoAd keeps the popup's video config and either bids through BiddingServiceImp or opens
 * the fallback incite page; the listener it builds posts cpcReward with the caller's extraInfo
 * when onReward fires. completeTask posts a task key on its own and tells its callback only about
 * success. Both requests tag themselves with a uniqu value made of the current time followed by a
 * four-digit random number.
 */
package com.zenlarex.cydarex.taskcenter.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.ui.toast.ToastUtils;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.timerbiz.model.local_.BiddingModel;
import com.norvarel.cydarex.taskcenter.sdk.service.BiddingListener;
import com.zenlarex.cydarex.content.app.AppContextHolder2;
import com.zenlarex.cydarex.taskcenter.bean.SignPopupInfo;

public class SignVideoAdManager {

    /**
     * Config of the video in play; postCpcReward sends nothing from it but skips the request while
     * it is null.
     */
    private SignPopupInfo.PopupConfBean.VideoAdConfBean videoAdConf;

    private static class SignVideoAdManagerHolder {
        static SignVideoAdManager instance = new SignVideoAdManager();
    }

    public static SignVideoAdManager getInstance() {
        return SignVideoAdManagerHolder.instance;
    }

    /**
     * is_multi_sdk 1 bids with the config's resource_type; any other value opens the fallback
     * page, whose model always uses 6 whatever resource_type says.
     */
    public void showVideoAd(SignPopupInfo.PopupConfBean.VideoAdConfBean videoAdConf, String extraInfo, Activity activity) {
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        this.videoAdConf = videoAdConf;
        if (videoAdConf.is_multi_sdk == 1) {
            BiddingModel model = new BiddingModel(videoAdConf.slot_id + "", videoAdConf.resource_type, videoAdConf.amount).setAward_type("incite_video")
                    .setIncite_video_scene("task_sign")
                    .setJumpServer(true)
                    .setCoin_type(1);
            BiddingListener listener = createListener(videoAdConf, extraInfo);
            // isJumpCpcIncite is false, so a failed bid returns as onFailed and this manager opens
            // the fallback page itself.
            BiddingServiceImp.getInstance().startBiddingAd(model, false, listener);
        } else {
            jumpToIncite(videoAdConf, extraInfo);
        }
    }

    private BiddingListener createListener(SignPopupInfo.PopupConfBean.VideoAdConfBean videoAdConf, String extraInfo) {
        return new BiddingListener() {
            @Override
            public void onReward() {
                super.onReward();
                Log.e("qtt", "onReward");
                // Restores the config this listener was built with, so postCpcReward's null check
                // passes for the ad that rewarded.
                SignVideoAdManager.this.videoAdConf = videoAdConf;
                grantCpcReward(extraInfo);
            }

            @Override
            public void onFailed() {
                // jumpCpcInciteActivity never calls onFailed, so this fallback cannot chain into
                // another one.
                jumpToIncite(videoAdConf, extraInfo);
            }

            @Override
            public void onCompleteAndClose() {
                super.onCompleteAndClose();
            }
        };
    }


    private void grantCpcReward(String extraInfo) {
        postCpcReward(extraInfo);
    }


    private void jumpToIncite(SignPopupInfo.PopupConfBean.VideoAdConfBean videoAdConf, String extraInfo) {
        BiddingServiceImp.getInstance().jumpCpcInciteActivity(new BiddingModel(videoAdConf.slot_id + "", 6, videoAdConf.amount).setCoin_type(1)
                .setIncite_video_scene("task_sign")
                .setJumpServer(true), null, createListener(videoAdConf, extraInfo));
    }

    /**
     * Plays a video with amount 0 and isJumpCpcIncite true, so a failure opens the fallback page
     * inside BiddingServiceImp instead of reaching listener.onFailed.
     */
    public void startVideoAd(String slotId, int sdkType, BiddingListener listener) {
        BiddingModel model = new BiddingModel(slotId + "", sdkType, 0).setJumpServer(true);
        BiddingServiceImp.getInstance().startBiddingAd(model, true, listener);
    }

    /**
     * Notified only on success; failures are not reported through it.
     */
    public interface TaskCompleteCallback {
        void onSuccess();
    }

    private void postCpcReward(String extraInfo) {
        Log.e("qtt", "onReward2");
        String token = UserManager.getInstance().getUserInfo(AppContextHolder2.getInstance()).getToken();
        // Without a config or a non-empty token the reward is dropped silently, with no request
        // and no toast.
        if (videoAdConf == null || TextUtils.isEmpty(token)) {
            return;
        }

        NameValueUtils utils = NameValueUtils.create();
        utils.append("source", "sign");
        utils.append("token", token);
        // Example: a clock of 1234567 ms and a random 5500 give uniqu "12345675500"; the parts are
        // concatenated as text, not added.
        utils.append("uniqu", System.currentTimeMillis() + "" + randomNumber());
        utils.append("extra_info", extraInfo);
        RequestParams params = RequestParams.Builder.get("/millpoint/sign/cpcReward").addParams(utils.build()).setIsNewEncode(true)
                .setListener((success, code, message, obj) -> handleCpcRewardResponse(success, code, message, obj)).build();
        HttpHelper.request(AppContextHolder2.getInstance(), params);
    }

    private static void handleCpcRewardResponse(boolean success, int code, String message, Object obj) {
        // Toasts only when success is set and code is 0; any other response is ignored.
        if (success && code == 0) {
            ToastUtils.show("金币发放成功");
        }
    }

    // 1001 ~ 9998 之间的随机数
    public static int randomNumber() {
        // Example: Math.random() of 0.5 gives (int) 4499.0 = 4499, plus 1001 is 5500; values just
        // under 1 reach 8997 + 1001 = 9998.
        return (int) (Math.random() * 8998.0) + 1000 + 1;
    }


    /**
     * POSTs the task key with the user token and a uniqu value; the outcome reaches the callback
     * only through handleCompleteResponse.
     */
    public void completeTask(String key, TaskCompleteCallback callback) {
        String token = UserManager.getInstance().getUserInfo(AppContextHolder2.getInstance()).getToken();
        NameValueUtils utils = NameValueUtils.create();
        utils.append("token", token);
        utils.append("uniqu", System.currentTimeMillis() + "" + randomNumber());
        utils.append("key", key);
        RequestParams params = RequestParams.Builder.post("/taskCenter/complete").addParams(utils.build()).setIsNewEncode(true)
                .setListener((success, code, message, obj) -> handleCompleteResponse(callback, success, code, message, obj)).build();
        HttpHelper.request(AppContextHolder2.getInstance(), params);
    }

    private static void handleCompleteResponse(TaskCompleteCallback callback, boolean success, int code, String message, Object obj) {
        // A null callback, a failed request or a nonzero code all end silently.
        if (success && code == 0 && callback != null) {
            callback.onSuccess();
        }
    }
}
