/*
 * Posts the `dismissTask` runnable on the parent view 4000 ms after the popup is first shown.
 * `dismiss` cancels that runnable and clears the view's animation before hiding. It skips hiding
 * when the popup is not showing or the context captured at show time has been collected, and it
 * prints exceptions from showing or hiding instead of throwing them.
 */
package com.zenlarex.cydarex.widgets;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * 此窗口显示4s后消失
 *
 */
public class AutoDismissPopup extends PopupWindow {

    private View anchorView;
    private WeakReference<Context> contextRef;
    private Runnable dismissTask;

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            // Calls made while the popup is already showing do nothing, so a second delayed task
            // is never queued.
            if (!isShowing()) {
                super.showAtLocation(parent, gravity, x, y);
                anchorView = parent;
                contextRef = new WeakReference<>(parent.getContext());
                anchorView.postDelayed(dismissTask, 4000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        if (anchorView != null) {
            // The pending task is cancelled before the early return below, so it is removed even
            // when the popup is no longer showing.
            anchorView.removeCallbacks(dismissTask);
            anchorView.clearAnimation();
        }

        if (!isShowing() || (contextRef != null && contextRef.get() == null)) {
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
