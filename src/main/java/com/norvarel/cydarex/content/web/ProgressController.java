/*
 * Controls a lazily inflated progress overlay for a ContentWebView. scheduleShow shows it after a
 * 200 ms delay. hide either ends it at once or, while the page content is still short, fades it
 * step by step and retries every 40 ms until the page grows. Both delays run on a main-looper
 * Handler, and the posted tasks reach the controller through weak references. Once state reaches 4
 * it never leaves it, so later show and non-immediate hide requests do nothing.
 */
package com.norvarel.cydarex.content.web;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewStub;
import android.webkit.WebView;

import com.norvarel.cydarex.content.web.view.ContentWebProgressBackgroundView;
import com.norvarel.cydarex.content.web.view.ContentWebView;

import java.lang.ref.WeakReference;

public class ProgressController {
    private int state = 0;
    private Handler handler = new Handler(Looper.getMainLooper());
    private ShowProgressTask showTask;
    private HideProgressTask hideTask;
    private ContentWebProgressBackgroundView progressView;
    private ViewStub viewStub;
    private ContentWebView webView;

    public ProgressController(ContentWebView webView, ViewStub viewStub) {
        this.webView = webView;
        this.viewStub = viewStub;
    }

    public ContentWebProgressBackgroundView getProgressView() {
        if (progressView == null && viewStub != null) {
            progressView = (ContentWebProgressBackgroundView) viewStub.inflate();
            // A ViewStub can be inflated only once, so the stub reference is dropped and the
            // inflated view kept instead.
            viewStub = null;

            if (progressView != null) {
                try {
                    int color = progressView.getResources().getColor(android.R.color.transparent);
                    progressView.setBackgroundColor(color);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return progressView;
    }

    public void scheduleShow() {
        if (isFinished()) {
            return;
        }

        if (showTask == null) {
            showTask = new ShowProgressTask(this);
        }
        // Removing the pending task first means repeated calls restart the 200 ms delay instead of
        // queuing several shows.
        handler.removeCallbacks(showTask);
        handler.postDelayed(showTask, 200);
    }

    private void show() {
        if (isFinished()) {
            return;
        }
        ContentWebProgressBackgroundView view = getProgressView();
        if (view == null) {
            return;
        }
        view.showWithAnimator();
    }

    public void hide(boolean immediate) {
        if (immediate) {
            finishNow();
            return;
        }

        // An immediate request or a tall page ends the progress right away; only short pages go
        // through the fade-and-retry loop.
        if (!isPageShort()) {
            finishNow();
            return;
        }

        if (isFinished()) {
            return;
        }

        fadeProgress();

        if (hideTask == null) {
            hideTask = new HideProgressTask(this);
        }
        handler.removeCallbacks(hideTask);
        // hideTask calls hide(false) again, so this repeats every 40 ms, fading each time, until
        // the page is no longer short and finishNow runs.
        handler.postDelayed(hideTask, 40);
    }

    private void finishNow() {
        if (isFinished()) {
            return;
        }
        state = 4;
        if (progressView != null) {
            progressView.cancelAnimator();
            progressView.hideWithAnimator();
        }
    }

    private void fadeProgress() {
        if (progressView != null && progressView.getAlpha() > 0.5f) {
            // Each step caps alpha at 0.9, scales it by 0.9 and floors it at 0.5: 1.0 gives 0.81,
            // then 0.729, 0.656, 0.590, 0.531 and finally 0.5, after which the guard stops further
            // fading.
            progressView.setAlpha(Math.max(Math.min(progressView.getAlpha(), 0.9f) * 0.9f, 0.5f));
        }
    }

    private boolean isPageShort() {
        WebView webView = this.webView == null ? null : this.webView.getWeb();
        if (webView == null) {
            return true;
        }

        boolean result = true;

        int contentHeight = webView.getContentHeight();
        int height = webView.getHeight();

        if (contentHeight > 0) {
            // The page stops counting as short once scaled content is taller than half the view:
            // content 400 at scale 1.5 gives 600, which is above 500 for a 1000-pixel view. A
            // content height of 0 or a missing web view counts as short.
            if (contentHeight * webView.getScale() > height * 0.5d) {
                result = false;
            }
        }

        return result;
    }

    // state 4 marks the progress as finished
    private boolean isFinished() {
        return state == 4;
    }

    private static class HideProgressTask extends ProgressTask implements Runnable {
        HideProgressTask(ProgressController owner) {
            super(owner);
        }

        @Override
        public void run() {
            ProgressController owner = getOwner();
            if (owner == null) {
                return;
            }
            owner.hide(false);
        }
    }

    private static class ShowProgressTask extends ProgressTask implements Runnable {
        ShowProgressTask(ProgressController owner) {
            super(owner);
        }

        @Override
        public void run() {
            ProgressController owner = getOwner();
            if (owner == null || owner.isFinished()) {
                return;
            }
            owner.show();
        }
    }

    private static abstract class ProgressTask {
        /**
         * Held weakly so that a delayed task still queued on the handler does not keep the
         * controller reachable.
         */
        private WeakReference<ProgressController> owner;

        ProgressTask(ProgressController owner) {
            this.owner = new WeakReference<>(owner);
        }

        public ProgressController getOwner() {
            return owner == null ? null : owner.get();
        }
    }
}
