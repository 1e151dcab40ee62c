package com.norvarel.framework.x5.support;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

/**
 * Shows an X5 page's fullscreen (custom) view over the activity and takes it down again.
 */
public class FullScreenManager {
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * @param autoFullScreen also hide the status bar and turn to landscape
     */
    public void showCustomView(Activity activity, View view, IX5WebChromeClient.CustomViewCallback callback,
                               boolean autoFullScreen) {
        if (activity == null || view == null || customView != null) {
            if (callback != null) {
                callback.onCustomViewHidden();
            }
            return;
        }
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (autoFullScreen) {
            savedOrientation = activity.getRequestedOrientation();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void hideCustomView(Activity activity, View webView, boolean autoFullScreen) {
        if (customView == null) {
            return;
        }
        if (activity != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
            if (autoFullScreen) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.setRequestedOrientation(savedOrientation);
            }
        }
        customView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }
}
