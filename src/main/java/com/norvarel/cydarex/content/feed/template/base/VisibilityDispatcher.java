/*
 * Detects when watched fragments become visible or hidden to the user and reports it through each
 * fragment's tracker node listener. watchFragment records the fragment's node tree and plants a
 * one-pixel-high marker FrameLayout in the root view of each fragment in it; the marker turns view
 * visibility changes into an immediate recursive check, window focus changes into
 * onForceVisibility, and ViewPager page selection or scroll settling into a check posted 100 ms
 * later on the main looper. Each check compares the computed visibility with the value stored on
 * the node and calls onVisibilityChanged only when they differ.
 */
package com.norvarel.cydarex.content.feed.template.base;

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

import com.norvarel.cydarex.content.feed.template.FeedTemplateManager;

import java.util.List;

final class VisibilityDispatcher {

    private FragmentVisibilityTracker tracker;
    private Handler handler;

    public VisibilityDispatcher() {
        tracker = new FragmentVisibilityTracker();
        // Bound to the main looper so delayed checks run on the UI thread; message 1 carries the
        // node to check.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    FragmentVisibilityTracker.VisibilityNode node = (FragmentVisibilityTracker.VisibilityNode) msg.obj;
                    // Clears obj so the message no longer references the node.
                    msg.obj = null;
                    dispatchVisibility(node);
                }
            }
        };
    }

    public void watchFragment(Fragment fragment, VisibilityListener listener) {
        // Order matters: setListener is a no-op until obtainNode has created the node, and
        // getCurrent() then holds the outermost ancestor's node, so markers go into that ancestor
        // and every descendant the tracker knows.
        tracker.obtainNode(fragment);
        tracker.setListener(fragment, listener);
        attachRecursive(tracker.getCurrent());
    }

    private void attachRecursive(FragmentVisibilityTracker.VisibilityNode root) {
        if (root == null) return;
        Fragment fragment = root.getFragment();
        // A collected fragment ends the walk for its whole subtree.
        if (fragment == null) return;
        attachMarker(root, fragment.getView(), this);
        List<FragmentVisibilityTracker.VisibilityNode> children = root.getChildren();
        if (children == null || children.isEmpty()) {
            return;
        }
        for (FragmentVisibilityTracker.VisibilityNode child : children) {
            attachRecursive(child);
        }
    }

    private static void attachMarker(FragmentVisibilityTracker.VisibilityNode node, View view, VisibilityDispatcher owner) {
        // A null view, as before the fragment's view exists, or a plain View gets no marker.
        if (!(view instanceof ViewGroup)) return;
        ViewGroup viewGroup = (ViewGroup) view;
        VisibilityMarkerView markerView = null;
        final int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = viewGroup.getChildAt(i);
            // Exact class comparison; at most one marker is planted per view group, and an
            // existing marker keeps the node it was created with.
            if (v.getClass() == VisibilityMarkerView.class) {
                markerView = (VisibilityMarkerView) v;
                break;
            }
        }
        if (markerView == null) {
            markerView = new VisibilityMarkerView(viewGroup.getContext(), node, owner);
            markerView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            markerView.attachTo(viewGroup);
        }
    }

    /**
     * Same rule as the tracker's check: visible and user-visible-hinted all the way up the parent
     * chain.
     */
    private static boolean isFragmentVisible(Fragment fragment) {
        boolean base = fragment.isVisible()
                && fragment.getUserVisibleHint();
        if (!base) return false;
        return fragment.getParentFragment() == null
                || isFragmentVisible(fragment.getParentFragment());
    }

    private void postWatch(FragmentVisibilityTracker.VisibilityNode node) {
        Message msg = handler.obtainMessage(1);
        msg.obj = node;
        // Each call sends its own message; calls are not coalesced, so two page events within 100
        // ms trigger two checks.
        handler.sendMessageDelayed(msg, 100);
    }

    private void dispatchVisibility(FragmentVisibilityTracker.VisibilityNode node) {
        if (node == null) {
            return;
        }
        Fragment fragment = node.getFragment();
        if (fragment == null) return;

        List<FragmentVisibilityTracker.VisibilityNode> children = node.getChildren();
        // Children are checked before their parent, so listeners on inner fragments hear about a
        // change before the outer fragment's listener does.
        if (children != null && !children.isEmpty()) {
            for (FragmentVisibilityTracker.VisibilityNode child : children) {
                // NOTE 先后遍历 children
                dispatchVisibility(child);
            }
        }
        boolean control = isFragmentVisible(fragment);
        boolean last = node.isVisible();
        node.setVisible(control);
        // Example: stored visible is true and the fragment is now hidden, so control is false and
        // last is true; onVisibilityChanged(false, true) fires and false is stored, and a repeat
        // call finds both false and fires nothing.
        if (control != last) {
            VisibilityListener listener = node.getListener();
            if (listener != null) {
                listener.onVisibilityChanged(control, last);
            }
        }
        if (FeedTemplateManager.isDebug()) {
            Log.i("niuniu2", "doWatch: frag[" + fragment.getClass()
                    + "#" + fragment.hashCode() + "]" + "visibleChanged[" + control + "," + last + "]");
        }
    }

    /**
     * Unlike dispatchVisibility, reports only this node, recomputes nothing and leaves the stored
     * visibility untouched.
     */
    private void dispatchWindowFocus(FragmentVisibilityTracker.VisibilityNode node, boolean visible) {
        if (node == null) {
            return;
        }
        Fragment fragment = node.getFragment();
        if (fragment == null) return;

        VisibilityListener listener = node.getListener();
        if (listener != null) {
            listener.onForceVisibility(visible);
        }
        if (FeedTemplateManager.isDebug()) {
            Log.i("niuniu2", "onWindowFocusChanged: frag[" + fragment.getClass()
                    + "#" + fragment.hashCode() + "]" + "force[" + visible + "]");
        }
    }

    private final static class VisibilityMarkerView extends FrameLayout implements ViewPager.OnPageChangeListener {

        private final VisibilityDispatcher owner;
        private final FragmentVisibilityTracker.VisibilityNode node;
        private ViewPager pager;
        private PagerAdapterListener adapterListener;

        public VisibilityMarkerView(Context context, FragmentVisibilityTracker.VisibilityNode node, VisibilityDispatcher owner) {
            super(context);
            this.owner = owner;
            this.node = node;
        }

        public void attachTo(ViewGroup group) {
            ViewParent parent = group.getParent();
            // Pager listeners are attached only when the fragment's root view sits directly inside
            // a ViewPager.
            if (parent instanceof ViewPager) {
                pager = (ViewPager) parent;
                adapterListener = new PagerAdapterListener(this);
                pager.addOnPageChangeListener(this);
                pager.addOnAdapterChangeListener(adapterListener);
            }
            // The marker is added only when the group already has a ViewGroup parent and the
            // marker is not yet in any view.
            if (parent instanceof ViewGroup && getParent() == null) {
                group.addView(this);
            }
        }

        @Override
        protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            // Runs for visibility changes of this view or any ancestor, and checks at once rather
            // than through the handler.
            owner.dispatchVisibility(node);
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Removing before adding keeps the pager from holding the marker twice after a detach
            // and reattach.
            if (pager != null) {
                pager.removeOnPageChangeListener(this);
                pager.addOnPageChangeListener(this);
                pager.removeOnAdapterChangeListener(adapterListener);
                pager.addOnAdapterChangeListener(adapterListener);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (pager != null) {
                // Unregisters so a detached marker no longer receives page events.
                pager.removeOnPageChangeListener(this);
                pager.removeOnAdapterChangeListener(adapterListener);
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
            owner.dispatchWindowFocus(node, hasWindowFocus);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            owner.postWatch(node);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only settling to idle triggers a check, not drags or flings still in progress.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                owner.postWatch(node);
            }
        }
    }

    private static class PagerAdapterListener implements ViewPager.OnAdapterChangeListener {

        private VisibilityMarkerView marker;

        PagerAdapterListener(VisibilityMarkerView markerView) {
            this.marker = markerView;
        }

        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            // Deferred to the pager's message queue; reattach then re-registers the marker as page
            // listener only if it is still attached to a window, otherwise the marker stays
            // removed.
            viewPager.post(() -> reattach(viewPager));
        }

        private void reattach(ViewPager viewPager) {
            viewPager.removeOnPageChangeListener(marker);
            if (ViewCompat.isAttachedToWindow(marker)) {
                viewPager.addOnPageChangeListener(marker);
            }
        }
    }
}
