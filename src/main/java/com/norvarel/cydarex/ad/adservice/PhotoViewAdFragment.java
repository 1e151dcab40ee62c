/*
 * Shows a single ad inside a photo-viewing screen. onCreateView inflates the layout, shows the
 * loading view and subscribes to AdService.loadFeedAd. AdResultConsumer routes a loaded ad to
 * bindAd and AdErrorConsumer routes a failure to showFallbackImage. onDestroyView disposes that
 * subscription so neither runs against a torn-down view. bindAd either renders the ad in the
 * banner or, for one ad type, reuses the failure layout as an image ad; showFallbackImage fills
 * that layout with a fixed image scaled to screen width.
 */
package com.norvarel.cydarex.ad.adservice;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ad.AdTypeEnum;
import com.norvarel.cydarex.ad.R;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;
import com.norvarel.cydarex.ui.imageloader.config.ImageLoadListener;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

import io.reactivex.disposables.Disposable;

public class PhotoViewAdFragment extends Fragment {
    public static String jumpUrl = "http://cfg.ads.example/hdjump?adid=7854321";
    private static String fallbackImageUrl = "http://cdn.adimg" +
            ".example//uploads/f9e7a7cb4be35848774248b8d1ef25ef_1001028_690_360.jpg";
    ADBanner bannerView;
    NetworkImageView failedImageView;
    LinearLayout failedLayout;
    LinearLayout loadingView;
    /**
     * AdClickListener reads this at click time, so it can be assigned after the fallback image is
     * shown. While it is null, fallback clicks have no effect.
     */
    View.OnClickListener clickListener;
    private TextView titleView;
    /**
     * Read from the showAdTip argument in onCreate; false when there are no arguments or the key
     * is absent.
     */
    private boolean showAdTip;
    private boolean forceRefresh;
    private Bundle extras;
    private TextView readMoreText;
    /**
     * Handle of the ad load subscription, kept so onDestroyView can stop delivery.
     */
    private Disposable adDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            showAdTip = arguments.getBoolean("showAdTip");
        }
    }

    @SuppressLint("CheckResult")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_photo_view_ad, null);
        bannerView = root.findViewById(R.id.ad_banner);
        readMoreText = root.findViewById(R.id.tv_tips_read_more);
        failedImageView = root.findViewById(R.id.img_cpc_ad_failed);
        failedLayout = root.findViewById(R.id.linear_cpc_ad_failed);
        loadingView = root.findViewById(R.id.ll_loading);
        titleView = root.findViewById(R.id.tv_title);
        // The loading view stays up until bindAd or showFallbackImage hides it; in the image-ad
        // branch, only a successful image load hides it.
        loadingView.setVisibility(View.VISIBLE);
        // The subscription starts right away, so each view creation starts a new load.
        // forceRefresh and extras are forwarded as the click-to-close flag and the bundle.
        adDisposable = ServiceLocator.get(AdService.class).loadFeedAd(getActivity(), "7398689",
                "person_atlas_last", forceRefresh, extras).subscribe(AdResultConsumer.create(this), AdErrorConsumer.create
                (this));


        if (showAdTip) {
            readMoreText.setVisibility(View.VISIBLE);
        } else {
            readMoreText.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        // Disposing stops late results from reaching bindAd or showFallbackImage after the views
        // are gone. Clearing the field drops the disposed handle.
        if (adDisposable != null) {
            adDisposable.dispose();
            adDisposable = null;
        }
        super.onDestroyView();
    }

    final void bindAd(final CpcFeedAd feedAd) {
        // bannerView is null before onCreateView, so an ad arriving then is dropped.
        if (bannerView == null || bannerView.getContext() == null) {
            return;
        }
        if (!ActivityUtils.isValid(getActivity())) {
            return;
        }

        // For this AdTypeEnum value the banner is hidden and the failure layout doubles as the ad.
        // getAdDesc becomes the title text and getAdTitle is passed to setImage as the image
        // source.
        if (feedAd.getAdType() == AdTypeEnum.BaiDu) {
            failedLayout.setVisibility(View.VISIBLE);
            bannerView.setVisibility(View.GONE);
            titleView.setText(feedAd.getAdDesc());
            failedImageView.setImageLoadListener(new ImageLoadListener() {
                @Override
                public void onSuccess() {
                    loadingView.setVisibility(View.GONE);
                }

                // A failed image load leaves the loading view visible.
                @Override
                public void onFailed(String error) {

                }
            }).setImage(feedAd.getAdTitle());
            // The impression is reported against the layout actually shown, and each image click
            // is reported with the clicked view.
            feedAd.reportShow(failedLayout);
            failedImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    feedAd.reportClick(v);
                }
            });
            // Returning skips the banner path, which would hide failedLayout again.
            return;
        }
        // On the banner path the banner is bound before the impression is reported on it.
        loadingView.setVisibility(View.GONE);
        feedAd.bindBanner(bannerView);
        feedAd.reportShow(bannerView);
        failedLayout.setVisibility(View.GONE);
        bannerView.setStateListener(new ICliUtils.BannerStateListener() {
            @Override
            public void onADShown() {

            }

            @Override
            public void onADDeliveredResult(boolean b, String s) {

            }

            // Every event the banner reports, whatever its code, counts as a click on the ad; the
            // shown and delivered callbacks do nothing.
            @Override
            public void onADEventTriggered(int i, Bundle bundle) {
                feedAd.onClick();
            }
        });
    }

    final void showFallbackImage() {
        // Same guards as bindAd: there is no context before attach or after detach, and nothing is
        // drawn when ActivityUtils.isValid rejects the activity.
        if (getContext() == null) {
            return;
        }
        if (!ActivityUtils.isValid(getActivity())) {
            return;
        }

        loadingView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        // SIZE_ORIGINAL makes Glide decode the full bitmap, so its true width and height drive the
        // scaling below.
        Glide.with(getContext()).asBitmap().load(fallbackImageUrl).into(new SimpleTarget(Target
                .SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                applyBitmap((Bitmap) resource, transition);
            }

            // scales the image to the screen width, keeping its aspect ratio
            public void applyBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                int screenWidth = ScreenUtil.getScreenWidth(getContext());
                // Multiplying before dividing keeps precision in integer math: a 600x300 bitmap on
                // a 1080-pixel-wide screen gives 300*1080/600 = 540.
                int dstHeight = height * screenWidth / width;
                // The view's existing layout params object is edited in place rather than
                // replaced.
                ViewGroup.LayoutParams params = failedImageView.getLayoutParams();
                params.height = dstHeight;
                params.width = screenWidth;
                failedImageView.setImageBitmap(resource);
            }
        });
        // Clicks go through AdClickListener, which checks clickListener on each click.
        failedImageView.setOnClickListener(AdClickListener.create(this));
    }

}
