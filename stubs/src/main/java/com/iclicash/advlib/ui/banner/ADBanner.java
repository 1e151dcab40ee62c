// Stand-in for the iclicash CPC ad SDK: the banner view that shows a delivered ad bundle.
package com.iclicash.advlib.ui.banner;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iclicash.advlib.core.AdRequest;
import com.iclicash.advlib.core.ICliBundle;
import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.core.StandinAds;

public class ADBanner extends FrameLayout {

    /** Event id passed to onADEventTriggered for a click. */
    public static final int EVENT_CLICK = 1;

    private AdRequest adRequest;
    private ICliUtils.BannerStateListener stateListener;
    private ICliBundle bundle;

    public ADBanner(Context context) {
        super(context);
    }

    public ADBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public void setStateListener(ICliUtils.BannerStateListener listener) {
        this.stateListener = listener;
    }

    public void UpdateView(ICliBundle bundle) {
        this.bundle = bundle;
        removeAllViews();
        final boolean delivered = bundle != null && bundle.lastError == null && bundle.DataType != 2;
        if (delivered) {
            TextView view = StandinAds.adView(getContext(), bundle.tbundle);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adRequest != null) {
                        adRequest.onClickedReport();
                    }
                    if (stateListener != null) {
                        stateListener.onADEventTriggered(EVENT_CLICK,
                                ADBanner.this.bundle.tbundle == null ? new Bundle() : new Bundle(ADBanner.this.bundle.tbundle));
                    }
                }
            });
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        StandinAds.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener == null) {
                    return;
                }
                stateListener.onADDeliveredResult(delivered, delivered ? "" : "no ad");
                if (delivered) {
                    if (adRequest != null) {
                        adRequest.onShowedReport();
                    }
                    stateListener.onADShown();
                }
            }
        });
    }
}
