/*
 * Decides when fragments become visible or hidden to the user and reports changes through each
 * node's VisibilityCallback. track records a fragment in a FragmentVisibilityTracker tree, then
 * places a hidden ProbeView in the root view of the current node's fragment and of each fragment
 * below it. The probes turn view visibility changes, window focus changes and, when the fragment
 * root sits directly in a ViewPager, page events into checks; page checks are delayed through a
 * main-thread handler. A check recomputes visibility for a node and its children, children first,
 * and calls the callback only when the value changes.
 */
package com.zenlarex.cydarex.content.feed.lifecycle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.zenlarex.cydarex.content.feed.template.FeedTemplateManager;

import java.util.List;

/**
 * DESC : Fragment 生命周期追踪 跟踪 Fragment 的可见性
 * <p>
 */
final class VisibilityTracker {

    /**
     * Holds the tracked fragments as nodes, each with its callback and last known visibility.
     */
    private FragmentVisibilityTracker tree = new FragmentVisibilityTracker();

    /**
     * Message code 1 carries a node in obj, and obj is cleared before the check so the recycled
     * Message no longer holds the node.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    FragmentVisibilityTracker.VisibilityNode target = (FragmentVisibilityTracker.VisibilityNode) msg.obj;
                    msg.obj = null;
                    checkVisibility(target);
                    break;
                default:
            }
        }
    };

    /**
     * 注册 Fragment 的可见性回调
     */
    public void track(Fragment source, VisibilityCallback callback) {
        // The node and its callback must exist before visitTree places probes, because the probes
        // call back into checkVisibility for that node.
        tree.track(source);
        tree.addCallback(source, callback);
        visitTree(tree.getCurrentNode());
    }

    /**
     * 遍历 Fragment 树，为每个节点挂上 ProbeView
     */
    private void visitTree(FragmentVisibilityTracker.VisibilityNode visitor) {
        // Stops at nodes whose fragment is gone; the children of such a node are not visited.
        if (visitor == null) {
            return;
        }

        Fragment fragment = visitor.getFragment();
        if (fragment == null) {
            return;
        }
        ensureProbe(visitor, fragment.getView(), this);

        List<FragmentVisibilityTracker.VisibilityNode> children = visitor.getChildren();
        if (children == null || children.isEmpty()) {
            return;
        }

        for (FragmentVisibilityTracker.VisibilityNode child : children) {
            visitTree(child);
        }
    }

    /**
     * 给每个有 View 的 Fragment 都找寻一个 ProbeView，监听其嵌套 ViewPager 的变化
     */
    private static void ensureProbe(
            FragmentVisibilityTracker.VisibilityNode node, View fragmentView, VisibilityTracker tracker) {
        if (!(fragmentView instanceof ViewGroup)) {
            return;
        }
        ViewGroup root = (ViewGroup) fragmentView;

        // Only direct children of the fragment root are searched, and only exact ProbeView
        // instances count, so tracking the same fragment again reuses a probe already in place.
        ProbeView probe = null;
        int i = 0;
        int count = root.getChildCount();
        while (i < count) {
            View child = root.getChildAt(i);
            if (child.getClass() == ProbeView.class) {
                probe = (ProbeView) child;
                break;
            }
            i++;
        }

        if (probe == null) {
            probe = new ProbeView(root.getContext(), node, tracker);
            // Full width and one pixel high keeps the probe in the layout while it takes almost no
            // space.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            probe.setLayoutParams(params);
            probe.attachTo(root);
        }
    }

    private static boolean isFragmentVisible(Fragment fragment) {
        // Visible only if the fragment is shown, its user-visible hint is true, and the same holds
        // for every ancestor; for example, a shown child whose parent has a false hint is reported
        // hidden.
        return fragment.isVisible() && fragment.getUserVisibleHint()
                && (fragment.getParentFragment() == null || isFragmentVisible(fragment.getParentFragment()));
    }

    private void scheduleCheck(FragmentVisibilityTracker.VisibilityNode node) {
        Message msg = handler.obtainMessage(1);
        msg.obj = node;
        // The check runs 100 ms later on the main looper rather than inside the pager callback,
        // and each event posts its own message.
        handler.sendMessageDelayed(msg, 100);
    }

    /**
     * 刷新 Fragment 可见性状态，先处理子节点
     */
    private void checkVisibility(FragmentVisibilityTracker.VisibilityNode node) {
        if (node == null) {
            return;
        }
        Fragment fragment = node.getFragment();
        if (fragment == null) {
            return;
        }
        // Children are refreshed first, so their callbacks fire before the parent's for the same
        // change; the stored value is updated even when no callback is set.
        List<FragmentVisibilityTracker.VisibilityNode> children = node.getChildren();
        if (children != null && !children.isEmpty()) {
            for (FragmentVisibilityTracker.VisibilityNode v : children) {
                checkVisibility(v);
            }
        }
        boolean newVisible = isFragmentVisible(fragment);
        boolean oldVisible = node.isVisible();
        node.setVisible(newVisible);
        // The callback gets the new and old values and fires only on a real change, so a repeated
        // check with the same state stays silent.
        if (newVisible != oldVisible) {
            VisibilityCallback callback = node.getCallback();
            if (callback != null) {
                callback.onVisibilityChanged(newVisible, oldVisible);
            }
        }
        if (FeedTemplateManager.isDebug()) {
            Log.i("niuniu2", "doWatch: frag[" + fragment.getClass() + "#" + fragment.hashCode() + "]"
                    + "visibleChanged[" + newVisible + "," + oldVisible + "]");
        }
    }

    /**
     * 将窗口焦点变化转发给节点的回调
     */
    private void forceVisibility(FragmentVisibilityTracker.VisibilityNode node, boolean visible) {
        if (node == null) {
            return;
        }
        Fragment fragment = node.getFragment();
        if (fragment == null) {
            return;
        }
        // Focus changes reach onUserHintChanged on every call and leave the node's stored
        // visibility untouched.
        VisibilityCallback callback = node.getCallback();
        if (callback != null) {
            callback.onUserHintChanged(visible);
        }
        if (FeedTemplateManager.isDebug()) {
            Log.i("niuniu2", "onWindowFocusChanged: frag[" + fragment.getClass() + "#" + fragment.hashCode() + "]"
                    + "force[" + visible + "]");
        }
    }

    /**
     * 内部类 检测 tree 变化 激活 onVisibilityChanged()
     */
    private static final class ProbeView extends FrameLayout implements ViewPager.OnPageChangeListener {

        private final FragmentVisibilityTracker.VisibilityNode node;
        private final VisibilityTracker tracker;
        private ViewPager pager;
        private PagerChangeListener pagerChangeListener;

        public ProbeView(Context context, FragmentVisibilityTracker.VisibilityNode visitor, VisibilityTracker tracker) {
            super(context);
            this.tracker = tracker;
            this.node = visitor;
        }

        /**
         * 挂到 Fragment 根视图下，父视图为 ViewPager 时同时监听翻页
         */
        public void attachTo(ViewGroup container) {
            ViewParent parent = container.getParent();
            if (parent instanceof ViewPager) {
                pager = ((ViewPager) parent);
                pagerChangeListener = new PagerChangeListener(this);
                // Page listeners are registered only when the fragment root sits directly in a
                // ViewPager, and only while the probe is attached to the window.
                pager.addOnPageChangeListener(this);
                pager.addOnAdapterChangeListener(pagerChangeListener);
            }
            // The probe is added only when the fragment root already has a ViewGroup parent and
            // the probe has none, so a root not yet placed in the hierarchy gets no probe this
            // time.
            if (parent instanceof ViewGroup && getParent() == null) {
                container.addView(this);
            }
        }

        @Override
        protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            // Runs when the probe or an ancestor such as the fragment root changes visibility, and
            // checks the node and its children at once, with no handler delay.
            tracker.checkVisibility(node);
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (pager != null) {
                // Removing before adding means that re-attaching after a detach leaves one
                // registration of each listener, not two.
                pager.removeOnPageChangeListener(this);
                pager.addOnPageChangeListener(this);
                pager.removeOnAdapterChangeListener(pagerChangeListener);
                pager.addOnAdapterChangeListener(pagerChangeListener);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (pager != null) {
                // Listeners are dropped while the probe is off the window and restored in
                // onAttachedToWindow.
                pager.removeOnPageChangeListener(this);
                pager.removeOnAdapterChangeListener(pagerChangeListener);
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
            // Window focus bypasses the visibility computation and is passed to the node's
            // callback as a user-hint change.
            tracker.forceVisibility(node, hasWindowFocus);
        }

        // 以下用于处理包含 ViewPager 时的可见性

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Both a page selection and the pager settling to idle schedule a check, so one swipe
            // can schedule two.
            tracker.scheduleCheck(node);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE: {
                    tracker.scheduleCheck(node);
                    break;
                }
                default:
            }
        }

    }

    /**
     * ViewPager 更换 Adapter 后重新注册翻页监听
     */
    private static class PagerChangeListener implements ViewPager.OnAdapterChangeListener {

        private ProbeView probe;

        PagerChangeListener(ProbeView probe) {
            this.probe = probe;
        }

        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter,
                                     @Nullable PagerAdapter newAdapter) {
            // The rebind is posted to the pager's message queue, so it runs after this
            // adapter-change callback has returned.
            viewPager.post(() -> rebind(viewPager));
        }

        private void rebind(ViewPager viewPager) {
            // Remove then add keeps exactly one registration of the probe, and none once it is detached.
            viewPager.removeOnPageChangeListener(probe);
            if (ViewCompat.isAttachedToWindow(probe)) {
                viewPager.addOnPageChangeListener(probe);
            }
        }

    }

}
