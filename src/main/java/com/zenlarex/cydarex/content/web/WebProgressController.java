/*
 * Drives the loading bar of a ContentWebView from web progress calls. While the page is unfinished
 * and its rendered content covers at most half the view height, updateProgress dims the bar and
 * re-posts itself every 40 ms on the main looper. A finish signal or taller content sets state to
 * 4, after which every path returns early. The bar view is inflated lazily from the ViewStub, and
 * delayed tasks hold the controller only weakly.
 */
package com.zenlarex.cydarex.content.web;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewStub;
import android.webkit.WebView;

import com.zenlarex.cydarex.content.web.view.ContentWebProgressBackgroundView;
import com.zenlarex.cydarex.content.web.view.ContentWebView;

import java.lang.ref.WeakReference;

/**
 * web加载进度条控制器
 */
public class WebProgressController {

    private static final float FADE_RATIO = 0.9F;	// 渐隐比率
    private static final float MAX_ALPHA = 0.9F;	// 渐隐的最大透明值(alpha)
    private static final float MIN_ALPHA = 0.5F;	// 渐隐的最小透明值(alpha)

    private ContentWebView webView;
    private ContentWebProgressBackgroundView progressView;
    private ViewStub viewStub;

    // 显示延迟任务
    private ShowProgressTask showTask;
    // 隐藏延迟任务
    private HideProgressTask hideTask;
    // 消息控制
    private Handler handler;

    // 当前的状态
    private int state = 0;


    public WebProgressController(ContentWebView webView, ViewStub viewStub) {
        handler = new Handler(Looper.getMainLooper());
        this.webView = webView;
        this.viewStub = viewStub;
    }

    public ContentWebProgressBackgroundView getProgressView() {
        // A ViewStub can be inflated only once, so the stub reference is dropped right afterwards.
        // Later calls return the same view, or null if there was never a stub.
        if (progressView == null && viewStub != null) {
            progressView = (ContentWebProgressBackgroundView) viewStub.inflate();
            viewStub = null;

            if (null != progressView) {
                try {
                    Resources res = progressView.getResources();
                    // A failure while setting the transparent background is printed and ignored;
                    // the view is still returned.
                    int color = res.getColor(android.R.color.transparent);
                    progressView.setBackgroundColor(color);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return progressView;
    }

    /**
     * 延时显示
     */
    public void showDelayed() {
        // Each call cancels the pending task first, so only the last call within 200 ms takes
        // effect. The task runs hideProgressView, which inflates the bar if needed and starts its
        // show animation.
        if (isCompleted()) return;

        if (hideTask == null) {
            hideTask = new HideProgressTask(this);
        }

        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, 200);
    }

    private void hideProgressView() {
        if (isCompleted()) return;

        ContentWebProgressBackgroundView progressView = getProgressView();
        if (progressView == null) return;

        progressView.showWithAnimator();
    }

    /***
     * 更新web页面进度条
     * @param isFinish 是否完成, true 完成, false 未完成
     */
    public void updateProgress(boolean isFinish) {
        if (isFinish) {
            completeProgress();
            return;
        }

        // 小于 50% 或者 请求高度等于 0 时说明信息尚未初始化完成
        if (isContentShort() == false) {

            // Content taller than half the view counts as loaded enough, so the bar is completed
            // even before the finish signal.
            completeProgress();
            return;
        }

        // web 加载已完成，不需要再执行任务了
        if (isCompleted()) {
            return;
        }

        // Each unfinished tick dims the bar and schedules ShowProgressTask, which calls
        // updateProgress(false) again. This forms a 40 ms polling loop that stops only when the
        // content grows or completion is reached.
        fadeProgress();

        if (showTask == null) {
            showTask = new ShowProgressTask(this);
        }

        handler.removeCallbacks(showTask);
        handler.postDelayed(showTask, 40);
    }

    /***
     * 标记加载完成并结束进度条
     */
    private void completeProgress() {
        if (isCompleted()) return;

        // Nothing in this class resets state from 4, so one controller serves a single load. Tasks
        // still posted after this exit on the completed state.
        state = 4;

        // Only a bar that was already inflated is animated away; completion never inflates it.
        if (progressView != null) {
            progressView.cancelAnimator();

            progressView.hideWithAnimator();
        }
    }

    /**
     * 渐隐进度条的显示
     */
    private void fadeProgress() {
        if (progressView == null || progressView.getAlpha() <= MIN_ALPHA) return;

        // Alpha is capped at 0.9, multiplied by 0.9 and floored at 0.5. Starting from 1.0, the
        // ticks give 0.81, 0.729, 0.656, 0.590, 0.531 and then 0.5, where dimming stops.
        progressView.setAlpha(Math.max(Math.min(progressView.getAlpha(), MAX_ALPHA) * FADE_RATIO, MIN_ALPHA));
    }

    /**
     * 网页内容是否过短
     *
     * @return true是， false不是
     */
    private boolean isContentShort() {
        WebView webView = this.webView == null ? null : this.webView.getWeb();
        // Without a web view the content is treated as short, so the polling continues.
        if (webView == null) return true;

        int contentHeight = webView.getContentHeight();
        int height = webView.getHeight();

        // WebView reports content height in CSS pixels, so it is scaled before the comparison with
        // half the view height. For example, with a view height of 1000 and scale 1.0, content of
        // 400 is short (400 <= 500), while 600 is not.
        return contentHeight <= 0 || contentHeight * webView.getScale() <= height * 0.5;
    }

    /**
     * 是否已加载完成
     *
     * @return true是， false不是
     */
    private boolean isCompleted() {
        return state == 4;
    }

    private static class ShowProgressTask extends WeakTaskBase implements Runnable {

        ShowProgressTask(WebProgressController controller) {
            super(controller);
        }

        @Override
        public void run() {
            WebProgressController controller = getOwner();
            if (null == controller) return;

            controller.updateProgress(false);
        }
    }

    private static class HideProgressTask extends WeakTaskBase implements Runnable {

        HideProgressTask(WebProgressController controller) {
            super(controller);
        }

        @Override
        public void run() {
            WebProgressController controller = getOwner();
            // The task also skips its work after completion, so a late post cannot show the bar.
            if (null == controller || controller.isCompleted()) return;

            controller.hideProgressView();
        }

    }

    private abstract static class WeakTaskBase {
        /**
         * The weak reference stops posted tasks from keeping the controller alive; once the
         * controller is collected, run does nothing.
         */
        private WeakReference<WebProgressController> ownerRef;

        WeakTaskBase(WebProgressController controller) {
            ownerRef = new WeakReference<>(controller);
        }

        public WebProgressController getOwner() {
            return ownerRef == null ? null : ownerRef.get();
        }
    }

}
