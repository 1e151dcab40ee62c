// Stand-in for the iclicash CPC ad SDK: the native ad object the stand-in requests deliver (not an SDK class).
package com.iclicash.advlib.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iclicash.advlib.ui.front.InciteADActivity;

class StandinMultiAdObject implements IMultiAdObject {

    private final AdRequestParam param;
    private final ICliBundle bundle;
    CPCBindHelper.AdStateListener stateListener;

    StandinMultiAdObject(AdRequestParam param) {
        this.param = param;
        this.bundle = new ICliBundle();
        bundle.DataType = 1;
        bundle.DataContent = param.getAdType() == 4 ? 4 : 1;
        bundle.tbundle = StandinAds.adBundle(param.getAdslotID(), param.getExtraBundle());
    }

    @Override
    public void bindView(ViewGroup container, final ADEventListener listener) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        TextView view = StandinAds.adView(container.getContext(), bundle.tbundle);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
                reportState(CPCBindHelper.STATE_CLICKED);
                reportState(CPCBindHelper.STATE_TASK_DONE);
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        StandinAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADExposed();
                }
                reportState(CPCBindHelper.STATE_EXPOSED);
            }
        });
    }

    private void reportState(int state) {
        if (stateListener != null) {
            stateListener.onAdStateChanged(state, new Bundle(bundle.tbundle));
        }
    }

    @Override
    public void showRewardVideo(Activity activity) {
        InciteADActivity.showRewardVideo(activity, bundle.tbundle, param.getAdRewardVideoListener());
    }

    @Override
    public ICliBundle convert2ICliBundle() {
        return bundle;
    }
}
