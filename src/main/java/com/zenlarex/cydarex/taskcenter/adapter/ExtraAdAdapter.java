/*
 * Binds a row of reward-ad items, each in one of three states: 0 counting down, 1 claimable, 2
 * come back tomorrow. setNewData derives each status from nextTimeAt against the current time in
 * seconds, hands the counting items to the Countdown callback, and requests a reward video ad for
 * every item that has a slot id. Loaded ads and finished countdowns are posted to a main-looper
 * Handler, which updates the item and redraws its position, and release drops those pending posts.
 * Clicks act only in state 1, and a logged-out user is sent to login first. setCountdownCallback
 * must be called before setNewData or any binding, because both use the callback directly.
 */
package com.zenlarex.cydarex.taskcenter.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.open.biz.login.ui.LoginLauncher;
import com.norvarel.open.biz.login.ui.base.LoginParams;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.cydarex.ad.adservice.AdService;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.open.common.report.EventTracker;
import com.zenlarex.cydarex.elder.model.ExtraAdBean;
import com.zenlarex.cydarex.taskcenter.ad.SignAdManager;
import com.zenlarex.cydarex.taskcenter.countdown.Countdown;
import com.zenlarex.cydarex.taskcenter.countdown.CountdownPresenter.Entry;
import com.zenlarex.cydarex.utils.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ExtraAdAdapter extends BaseQuickAdapter<ExtraAdBean, BaseViewHolder> {

    /**
     * Created on the first post from either an ad load or a finished countdown, and shared by
     * both; release sets it to null so the next post creates a new one.
     */
    private Handler handler;
    /**
     * Weak so the adapter does not keep the activity alive; get() can return null once the
     * activity is collected, which onItemClick checks.
     */
    private WeakReference<Activity> activityRef;
    private Countdown countdownCallback;
    /**
     * Computed once, from the list size at the time the first item view is created, then reused
     * for every item; a later list of a different size keeps this width.
     */
    private LinearLayout.LayoutParams layoutParams;

    public ExtraAdAdapter(Activity activity, int layoutResId, @Nullable List<ExtraAdBean> data) {
        super(layoutResId, data);
        this.activityRef = new WeakReference<>(activity);
    }

    public void setCountdownCallback(Countdown callback) {
        this.countdownCallback = callback;
    }

    @Override
    protected View getItemView(int position, ViewGroup parent) {
        View view = super.getItemView(position, parent);
        if (layoutParams == null) {
            // Splits the screen width, less 32dp, evenly between the items; e.g. a 1080px screen
            // at density 3 (32dp = 96px) with 3 items gives (1080 - 96) / 3 = 328px per item.
            int itemWidth = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dp2px(32.0F)) / getData().size();
            layoutParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void setNewData(@Nullable List<ExtraAdBean> data) {
        // Statuses must be set before super.setNewData rebinds the rows, because convert chooses
        // each row's look from status; data is iterated directly, so callers pass a non-null list.
        updateCountdowns(data);
        super.setNewData(data);
    }

    /**
     * 更新计时项
     */
    private void updateCountdowns(@Nullable List<ExtraAdBean> items) {
        List<Entry> countdownItems = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i) {
            ExtraAdBean item = items.get(i);
            // nextTimeAt is in seconds, so the millisecond clock is divided by 1000; e.g.
            // nextTimeAt 1000 and now 940 leave 60 seconds, giving status 0 and Entry(i, 60),
            // while nextTimeAt at or before now gives status 1 and 0 means tomorrow.
            long now = TimeUtils.getCurrentTime() / 1000;
            long nextTimeAt = item.nextTimeAt - now;
            if (item.nextTimeAt == 0) {
                // 明日再来
                item.status = 2;
            } else if (nextTimeAt > 0) {
                // 倒计时
                item.countdownTimes = nextTimeAt;
                countdownItems.add(new Entry(i, item.countdownTimes));
                item.status = 0;
            } else {
                // 可领取
                item.status = 1;
            }
            // Requested for every item whatever its status, so the ad is ready once the item
            // becomes claimable.
            requestAd(item, i);
        }
        // Replaces all earlier entries, so only positions still counting down in this list keep a
        // timer.
        countdownCallback.clear();
        countdownCallback.setItems(countdownItems);
    }

    @SuppressLint("CheckResult")
    private void requestAd(ExtraAdBean item, int pos) {
        if (item == null) {
            return;
        }
        // Items without a live config or slot id get no ad and are still shown.
        if (item.getLive_conf() == null || TextUtils.isEmpty(item.getLive_conf().getSlot_id())) {
            return;
        }
        String slotId = item.getLive_conf().getSlot_id();
        Bundle bundle = new Bundle();
        bundle.putString("kingkong_coin_des", "+" + item.getLive_conf().getAmount());
        ServiceLocator.get(AdService.class).loadRewardVideoAd(activityRef.get(), slotId, "", bundle, true, null)
                .subscribe(ad -> {
                    onAdLoaded(item, pos, ad);
                }, e -> {
                    // Load failures are dropped, and the item simply keeps no ad data.
                    ignoreError(e);
                });
    }

    private void onAdLoaded(ExtraAdBean item, int pos, CpcFeedAd ad) throws Exception {
        if (item == null) {
            return;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Runs the bind on the main looper; release removes it if it has not run yet.
        handler.post(() -> bindAdData(item, ad, pos));
    }

    private void bindAdData(ExtraAdBean item, CpcFeedAd ad, int pos) {
        item.getLive_conf().setAdData(ad);
        // pos is the list index captured when the ad was requested, so the redraw targets that
        // index even if the list has changed since.
        notifyItemChanged(pos);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void convert(BaseViewHolder helper, ExtraAdBean item) {
        helper.getView(R.id.viewAd).setOnClickListener(v -> onItemClick(item, helper, v));
        NetworkImageView iv = (NetworkImageView) helper.getView(R.id.ivAd);
        helper.setText(R.id.tv_item_reward, item.amount + "");
        // The banner ad is drawn from the item by SignAdManager on every bind.
        SignAdManager.getInstance().showBannerAd(helper, item);
        if (item.status == 0) {
            // Ticks for this adapter position go to onCountdownResult, which writes the remaining
            // time into tvAd.
            countdownCallback.bindCallback(helper.getAdapterPosition(), (text, finished) -> onCountdownResult(item, helper, text, finished));
            iv.noDefaultLoadImage().setImage(R.mipmap.task_sign_ungold);
            helper.setTextColor(R.id.tvAd, mContext.getResources().getColor(R.color.color_837E7B));
            helper.setTextColor(R.id.tv_item_reward, mContext.getResources().getColor(R.color.color_ABABAB));
            helper.setGone(R.id.tv_item_reward, true);
        } else {
            // Status 2 shows fixed text, and status 1 shows the item's own description.
            helper.setText(R.id.tvAd, item.status == 2 ? "明日再来" : item.des);
            iv.noDefaultLoadImage().setImage(item.status == 2 ? R.mipmap.task_sign_ungold : R.mipmap.task_sign_gold);
            // In BaseViewHolder the flag means visible, so the reward amount shows for claimable
            // items and is hidden for come-back-tomorrow items.
            helper.setGone(R.id.tv_item_reward, item.status == 2 ? false : true);
            helper.setTextColor(R.id.tvAd, mContext.getResources().getColor(com.norvarel.feed.news.R.color.black_333333));
            helper.setTextColor(R.id.tv_item_reward, mContext.getResources().getColor(R.color.color_C0742A));
        }
    }

    private void onItemClick(ExtraAdBean item, BaseViewHolder helper, View v) {
        // Taps in states 0 and 2 are ignored.
        if (item.status != 1) {
            // 非领取状态
            return;
        }
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // A logged-out tap only opens login, and the user has to tap again afterwards to see the
        // ad.
        if (!UserInfoManager.isLoggedIn()) {
            LoginParams params = new LoginParams();
            LoginLauncher.getInstance().login(activityRef.get(), params);
            return;
        }
        SignAdManager.getInstance().showAd(item, activityRef.get());
        // The click event records the holder's current adapter position as a string.
        new EventTracker.Builder().setEvent("taskcenter_ad_click")
                .putExtra("positon", helper.getAdapterPosition() + "")
                .send();
    }

    private void onCountdownResult(ExtraAdBean item, BaseViewHolder helper, String text, boolean finished) {
        // The status change and redraw are posted so they run on the main thread, after any bind
        // already queued there.
        if (finished) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(() -> markAvailable(item, helper));
            // 倒计时结束
        } else {
            // 倒计时中
            helper.setText(R.id.tvAd, text + "后再领");
        }
    }

    private void markAvailable(ExtraAdBean item, BaseViewHolder helper) {
        item.status = 1;
        // Uses the holder's position at the time the post runs rather than when the countdown was
        // bound.
        notifyItemChanged(helper.getAdapterPosition());
    }

    /**
     * Cancels pending ad binds and countdown completions; the countdown callback and any ad
     * requests still in flight are not touched.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * No-op consumer for ad load errors.
     */
    private static void ignoreError(Throwable e) throws Exception {
    }
}
