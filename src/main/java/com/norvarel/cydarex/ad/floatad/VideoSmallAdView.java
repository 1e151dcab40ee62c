/*
 * Small floating ad view that shows an image with a close button and removes itself after the
 * model's show time. setAdModel restarts a once-per-second message loop on CountdownHandler, which
 * counts elapsedSeconds and dismisses the view when the count reaches getShowTimeLength. The
 * handler holds the view weakly, so queued messages do not keep it alive. dismiss stops the loop
 * and removes the view from parentLayout if that is set, otherwise from its current parent.
 */
package com.norvarel.cydarex.ad.floatad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvarel.cydarex.ad.R;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

import java.lang.ref.WeakReference;

public class VideoSmallAdView extends FrameLayout implements View.OnClickListener{

    private Context context;
    private FrameLayout parentLayout;
    private CountdownHandler handler;
    private VideoSmallAdModel adModel;
    private int elapsedSeconds = 0;   // 已展示时间(用于控制展示时长）

    private OnCloseListener closeListener;

    NetworkImageView imageView;
    ImageView closeButton;

    public VideoSmallAdView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The handler binds to the constructing thread's Looper, so construction needs a Looper
        // thread, such as the main one, and the ticks then run there.
        handler = new CountdownHandler(this);
        // With a null root, the layout root's own layout_ attributes are not applied; addView
        // gives it FrameLayout defaults.
        View childView = LayoutInflater.from(context).inflate(R.layout.view_video_detail_ad_small, null);
        addView(childView);
        imageView = (NetworkImageView) findViewById(R.id.img_video_ad);
        closeButton = (ImageView) findViewById(R.id.img_ad_close);
        closeButton.setOnClickListener(this);
    }

    public VideoSmallAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_ad_close) {
            // If closeListener is set, it is told about the close before the
            // view is removed.
            if (this.closeListener != null) {
                this.closeListener.onClose();
            }
            dismiss();
        }
    }

    /**
     * Sets the ad and starts counting its show time from zero.
     */
    public void setAdModel(VideoSmallAdModel adModel) {
        this.adModel = adModel;
        elapsedSeconds = 0;
        // Dropping any queued tick first stops repeated calls from running two loops that would
        // count twice as fast.
        handler.removeMessages(1002);
        handler.sendEmptyMessageDelayed(1002, 1000);
    }

    public void dismiss() {
        // Without a parentLayout the view is removed from its current parent.
        ViewGroup parent = parentLayout != null ? parentLayout
                : (getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null);
        if (parent != null) {
            if (handler != null) {
                handler.removeMessages(1002);
                handler.removeCallbacksAndMessages(null);
            }
            parent.removeView(this);
        }
    }


    public interface OnCloseListener {
        void onClose();
    }

    private static class CountdownHandler extends Handler {
        private final WeakReference<VideoSmallAdView> ref;

        public CountdownHandler(VideoSmallAdView millTimerView) {
            ref = new WeakReference<>(millTimerView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the view was collected, the message is dropped and the loop ends.
            VideoSmallAdView millTimeView = ref.get();
            if (millTimeView == null) {
                return;
            }

            // Example: with a show time of 3, ticks at 1, 2 and 3 seconds reach 3 and dismiss the
            // view; because the test is an equality, a value of zero or less never matches and the
            // loop keeps going.
            if (msg.what == 1002) {
                // 计时
                millTimeView.elapsedSeconds ++;
                // 达到展示时长，关闭广告
                if (millTimeView.adModel!= null &&  millTimeView.elapsedSeconds == millTimeView.adModel.getShowTimeLength()) {
                    millTimeView.dismiss();
                } else {
                    sendEmptyMessageDelayed(1002, 1000);
                }
            }
        }
    }

}
