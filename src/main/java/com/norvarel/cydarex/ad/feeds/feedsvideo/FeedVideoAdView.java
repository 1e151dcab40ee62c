/*
 * Layout that shows one feed ad, either as a network image or in an ADBanner depending on the ad's
 * type, under a close text that counts down. bindAd reports the show, wires click handling and
 * tells the callback whether the ad is video. It then restarts a timer that dismisses the view
 * after about five seconds. dismiss detaches the view, stops the timer and, according to its two
 * flags, sends onAdClosed, onAdRemoved or both to the callback set with setCallBack.
 */
package com.norvarel.cydarex.ad.feeds.feedsvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.norvarel.cydarex.ad.AdTypeEnum;
import com.norvarel.cydarex.ad.R;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;
import com.norvarel.cydarex.ui.imageloader.config.ImageLoadListener;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

public class FeedVideoAdView extends RelativeLayout {
    ADBanner bannerView;
    TextView closeText;
    NetworkImageView imageView;
    FeedVideoCallback callBack;
    CountDownTimer countDownTimer;


    public FeedVideoAdView(Context context) {
        this(context, null);
    }

    public FeedVideoAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedVideoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_feed_video_ad, this, true);
        initViews(context);
    }

    private void initViews(Context context) {
        bannerView = findViewById(R.id.holder_adbanner);
        closeText = findViewById(R.id.tv_close_ad);
        imageView = findViewById(R.id.imv_baidu_ad);
        closeText.setOnClickListener(CloseClickListener.create(this));
    }

    public void bindAd(CpcFeedAd ad) {
        // BaiDu ads show as a network image loaded from getAdTitle; every other type is bound into
        // the banner.
        if (ad.getAdType() == AdTypeEnum.BaiDu) {
            ad.reportShow(this);
            imageView.setVisibility(VISIBLE);
            bannerView.setVisibility(GONE);
            imageView.setImageLoadListener(new ImageLoadListener() {
                @Override
                public void onSuccess() {
                    Log.e("FeedVideoAdView", "onSuccess");
                }

                @Override
                public void onFailed(String s) {
                    Log.e("FeedVideoAdView", "onFailed");
                    //图片加载失败关闭广告的View
                    dismiss(true, false);

                }
            }).setImage(ad.getAdTitle());
            imageView.setOnClickListener(AdClickListener.create(ad));

        } else {
            imageView.setVisibility(GONE);
            bannerView.setVisibility(VISIBLE);
            ad.bindBanner(bannerView);
            bannerView.setStateListener(new ICliUtils.BannerStateListener() {
                @Override
                public void onADEventTriggered(int i, Bundle bundle) {
                    // Every banner event, whatever its code, is passed on as a click.
                    ad.onClick();
                }

                @Override
                public void onADDeliveredResult(boolean b, String s) {
                }

                @Override
                public void onADShown() {
                }
            });
            ad.reportShow(bannerView);
        }
        // The callback must be set before bindAd, as FeedVideoAd.showAd does, or this notification
        // is lost.
        if(callBack != null) {
            callBack.onAdStateChanged(ad.isVideo());
        }
        // Cancelling the previous timer stops an earlier bind's countdown from dismissing the new
        // ad.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        //倒计时结束自动关闭广告
        countDownTimer = new CountDownTimer(5300, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long l) {
                // With 5300 ms and 1000 ms ticks, remaining times near 5300, 4300, 3300, 2300 and
                // 1300 ms divide down to 5, 4, 3, 2 and 1.
                long time = l / 1000;
                Log.e("FeedVideoAdView", " onTick time = " + time);
                closeText.setText(time + " | 关闭广告");

            }

            @Override
            public void onFinish() {
                //倒计时结束关闭广告并通知父组件
                dismiss(true, false);
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }


    public void dismiss(boolean needCallback, boolean isOneClose) {
        // When the view is already detached nothing happens, so a close click, timer end or image
        // failure notifies the callback at most once per attach.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
            if (callBack != null) {
                if (isOneClose) {
                    //广告被移除时通知父组件
                    callBack.onAdRemoved();
                }
                if (needCallback) {
                    //广告关闭时通知父组件
                    callBack.onAdClosed();
                }

            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }

    }

    public void setCallBack(FeedVideoCallback callBack) {
        this.callBack = callBack;
    }

}
