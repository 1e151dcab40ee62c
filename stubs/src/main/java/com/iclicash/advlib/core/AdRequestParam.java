// Stand-in for the iclicash CPC ad SDK: parameters of a native (multi) ad request and its listeners.
package com.iclicash.advlib.core;

import android.os.Bundle;

public class AdRequestParam {

    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject adObject);

        void onAdFailed(String message);
    }

    public interface ADRewardVideoListener {
        void onAdShow(Bundle bundle);

        void onAdClick(Bundle bundle);

        void onAdClose(Bundle bundle);

        void onVideoComplete(Bundle bundle);

        void onVideoError(Bundle bundle);

        void onReward(Bundle bundle);

        void onSkippedVideo(Bundle bundle);
    }

    private final Builder builder;

    private AdRequestParam(Builder builder) {
        this.builder = builder;
    }

    public String getAdslotID() {
        return builder.adslotID;
    }

    public int getAdType() {
        return builder.adType;
    }

    public int getAdCount() {
        return builder.adCount;
    }

    public Bundle getExtraBundle() {
        return builder.extraBundle;
    }

    public ADLoadListener getAdLoadListener() {
        return builder.adLoadListener;
    }

    public ADRewardVideoListener getAdRewardVideoListener() {
        return builder.adRewardVideoListener;
    }

    public static class Builder {
        private String adslotID;
        private int adType;
        private String gdtAppID;
        private int adCount = 1;
        private int width;
        private int height;
        private Bundle extraBundle;
        private ADLoadListener adLoadListener;
        private ADRewardVideoListener adRewardVideoListener;

        public Builder adslotID(String adslotID) {
            this.adslotID = adslotID;
            return this;
        }

        public Builder adType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder gdtAppID(String gdtAppID) {
            this.gdtAppID = gdtAppID;
            return this;
        }

        public Builder adCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder bannerSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder extraBundle(Bundle extraBundle) {
            this.extraBundle = extraBundle;
            return this;
        }

        public Builder adLoadListener(ADLoadListener listener) {
            this.adLoadListener = listener;
            return this;
        }

        public Builder adRewardVideoListener(ADRewardVideoListener listener) {
            this.adRewardVideoListener = listener;
            return this;
        }

        public AdRequestParam build() {
            return new AdRequestParam(this);
        }
    }
}
