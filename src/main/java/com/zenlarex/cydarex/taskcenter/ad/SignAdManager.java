/*
 * Shows the sign-in page's rewarded video and banner ads and asks the server to grant coins after
 * a reward or a banner click. showAd routes a type-0 ad either through
 * BiddingServiceImp.startBiddingAd or straight to the fallback incite page. The listener built for
 * each bean posts adDone with that bean's pos when onReward fires, and currentAd holds the ad in
 * play between showAd and that callback. showBannerAd binds a preloaded feed ad into the row's
 * container and posts signAdDone when it is clicked.
 */
package com.zenlarex.cydarex.taskcenter.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.iclicash.advlib.core.IMultiAdObject;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.ui.toast.ToastUtils;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.timerbiz.model.local_.BiddingModel;
import com.norvarel.cydarex.taskcenter.sdk.service.BiddingListener;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.app.AppContextHolder2;
import com.zenlarex.cydarex.elder.model.ExtraAdBean;
import com.zenlarex.cydarex.taskcenter.bean.AdDoneBean;
import com.zenlarex.cydarex.taskcenter.utils.TaskCenterUiHelper;

public class SignAdManager {
    /**
     * Ad whose pos is sent when a reward arrives; set by showAd for type 0 and again from the
     * rewarded listener's own bean.
     */
    private ExtraAdBean currentAd;

    private static class SignAdManagerHolder {
        static SignAdManager instance = new SignAdManager();
    }

    public static SignAdManager getInstance() {
        return SignAdManagerHolder.instance;
    }

    /**
     * Only ads of type 0 are acted on; any other type returns with no effect. isMultiSdk 1 selects
     * bidding, any other value opens the fallback page directly.
     */
    public void showAd(ExtraAdBean bean, Activity activity) {
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        int type = bean.type;
        if (type == 0) {
            currentAd = bean;
            if (bean.isMultiSdk == 1) {
                BiddingModel model = new BiddingModel(bean.slotId + "", 6, bean.amount).setAward_type("incite_video")
                        .setIncite_video_scene("task_sign")
                        .setJumpServer(true)
                        .setCoin_type(1);
                BiddingListener listener = createBiddingListener(bean);
                // isJumpCpcIncite is false, so a failed load comes back as onFailed and this
                // manager opens the fallback page itself.
                BiddingServiceImp.getInstance().startBiddingAd(model, false, listener);
            } else {
                jumpToIncite(bean);
            }
        }
    }

    private BiddingListener createBiddingListener(ExtraAdBean bean) {
        return new BiddingListener() {
            @Override
            public void onReward() {
                super.onReward();
                Log.e("qtt", "onReward");
                // Pointing currentAd at this listener's bean makes the reported pos match the ad
                // that paid out, even if showAd ran again for another bean meanwhile.
                currentAd = bean;
                onRewardGranted();
            }

            @Override
            public void onFailed() {
                Log.e("qtt", "onFailed");
                // jumpCpcInciteActivity never calls onFailed, so this fallback runs at most once
                // per failed bid.
                jumpToIncite(bean);
            }

            @Override
            public void onCompleteAndClose() {
                super.onCompleteAndClose();
            }
        };
    }

    private void onRewardGranted() {
        requestAdDone(currentAd.pos);
    }

    private void jumpToIncite(ExtraAdBean bean) {
        // Builds a fresh model for the page without the award type, and a new listener from the
        // same bean so a reward there still posts adDone.
        BiddingServiceImp.getInstance().jumpCpcInciteActivity(new BiddingModel(bean.slotId + "", 6, bean.amount).setCoin_type(1)
                .setIncite_video_scene("task_sign")
                .setJumpServer(true), null, createBiddingListener(bean));
    }


    private void requestAdDone(String pos) {
        Log.e("qtt", "doAdDone");
        String token = UserManager.getInstance().getUserInfo(AppContextHolder2.getInstance()).getToken();
        NameValueUtils utils = NameValueUtils.create();
        utils.append("token", token);
        utils.append("pos", pos);

        RequestParams params = RequestParams.Builder.get("/millpoint/sign/adDone").addParams(utils.build()).setResponseToClass(AdDoneBean.class)
                .setListener((success, code, message, obj) -> handleAdDoneResponse(success, code, message, obj)).build();
        HttpHelper.request(AppContextHolder2.getInstance(), params);
    }

    /**
     * Chooses the toast from the parsed body only; success, code and message are not consulted.
     * Example: amount 30 shows "+30金币", while a null body or an amount of 0 shows the generic
     * success text.
     */
    private static void handleAdDoneResponse(boolean success, int code, String message, Object obj) {
        AdDoneBean adDoneBean = (AdDoneBean) obj;
        if (adDoneBean != null && adDoneBean.getAmount() > 0) {
            TaskCenterUiHelper.showGetCoinToast(App.get(), "+" + adDoneBean.getAmount() + "金币");
        } else {
            ToastUtils.show("金币发放成功");
        }
    }

    /**
     * Hides the banner and returns when the bean has no live_conf or no ad data; otherwise makes
     * the container visible before binding.
     */
    public void showBannerAd(BaseViewHolder baseViewHolder, ExtraAdBean bean) {
        ViewGroup container = (ViewGroup) baseViewHolder.getView(R.id.cold_ad_banner);
        if (bean.getLive_conf() != null && bean.getLive_conf().getAdData() != null) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
            return;
        }
        CpcFeedAd adData = bean.getLive_conf().getAdData();
        if (adData != null) {
            adData.bindView(container, new IMultiAdObject.ADEventListener() {
                @Override
                public void onAdClick() {
                    container.setVisibility(View.GONE);
                    // Clearing the ad data makes any later showBannerAd for this bean hide the
                    // container instead of binding the ad again.
                    bean.getLive_conf().setAdData(null);
                    requestSignAdDone(bean.pos);
                }

                @Override
                public void onADExposed() {

                }

                @Override
                public void onAdFailed(String msg) {

                }

            });
        }
    }


    private void requestSignAdDone(String pos) {
        Log.e("qtt", "doAdDone");
        String token = UserManager.getInstance().getUserInfo(AppContextHolder2.getInstance()).getToken();
        NameValueUtils utils = NameValueUtils.create();
        utils.append("token", token);
        utils.append("pos", pos);
        // Same parameters as adDone, but sent to the signAdDone endpoint with
        // setIsNewEncode(true).
        RequestParams params = RequestParams.Builder.get("/millpoint/sign/signAdDone").addParams(utils.build()).setResponseToClass(AdDoneBean.class).setIsNewEncode(true)
                .setListener((success, code, message, obj) -> handleSignAdDoneResponse(success, code, message, obj)).build();
        HttpHelper.request(AppContextHolder2.getInstance(), params);
    }

    /**
     * Same toast rule as handleAdDoneResponse: a positive amount gives a coin toast, anything else
     * the generic text.
     */
    private static void handleSignAdDoneResponse(boolean success, int code, String message, Object obj) {
        AdDoneBean adDoneBean = (AdDoneBean) obj;
        if (adDoneBean != null && adDoneBean.getAmount() > 0) {
            TaskCenterUiHelper.showGetCoinToast(App.get(), "+" + adDoneBean.getAmount() + "金币");
        } else {
            ToastUtils.show("金币发放成功");
        }
    }

}
