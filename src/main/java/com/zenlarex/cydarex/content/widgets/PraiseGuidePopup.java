/*
 * Like-guide bubble that, when shown at a location, remembers the anchor view and posts a Runnable
 * on it that dismisses the popup after 4 seconds. Dismissing removes that pending Runnable and,
 * while the popup is showing, writes showCount + 1 to preferences under a fixed key.
 */
package com.zenlarex.cydarex.content.widgets;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.norvarel.framework.core.utils.PreferenceUtil;

import java.lang.ref.WeakReference;

/**
 * 强引导点赞气泡
 */
public class PraiseGuidePopup extends PopupWindow {

    /**
     * Held weakly so the popup does not keep the anchor's Context alive.
     */
    private WeakReference<Context> contextRef;

    private View anchorView;


    private Runnable dismissTask;


    private int showCount;

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            // A call while the popup is already visible is ignored, so the 4-second timer is not
            // posted twice.
            if (!isShowing()) {
                anchorView = parent;
                contextRef = new WeakReference<>(parent.getContext());
                // Built once and reused, so removeCallbacks in dismiss matches the instance that
                // was posted.
                if (dismissTask == null) {
                    dismissTask = new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    };
                }
                super.showAtLocation(parent, gravity, x, y);
                anchorView.postDelayed(dismissTask, 4000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Cancels the pending auto-dismiss, so a manual dismiss is not followed by a second one.
        if (anchorView != null) {
            anchorView.removeCallbacks(dismissTask);
            anchorView.clearAnimation();
        }
        if (isShowing()) {
            // Both the preference write and the window dismissal happen only while the weakly held
            // Context is still alive.
            if (contextRef.get() != null) {
                PreferenceUtil.putInt(contextRef.get(), "detail_praise_guide_show_counts", showCount + 1);
                try {
                    super.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
