/*
 * Manages end-of-video share panels kept in a static WeakHashMap of instances. detach pulls the
 * current panel out of its parent view and unregisters the page callback from the host. detachAll
 * does that for every stored manager. The inner listener removes the panel when the page is hidden
 * and unregisters itself when the page is destroyed. Only code inside the class can create
 * instances, since the constructor is private.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.VisibilityListener;
import com.norvarel.cydarex.content.feed.videos.old.VideoEndSharePanel;

import java.lang.ref.Reference;
import java.util.Map;
import java.util.WeakHashMap;

public class VideoEndShareManager {
    /**
     * Keys are held weakly, so an entry drops once its key is no longer reachable elsewhere.
     */
    private static Map<Object, VideoEndShareManager> INSTANCES = new WeakHashMap<>();

    private VideoEndShareListener listener = new VideoEndShareListener();
    private Reference<FeedItemHolder> hostRef;
    private VideoEndSharePanel sharePanel;

    private VideoEndShareManager() {
    }

    private FeedItemHolder getHost() {
        return hostRef == null ? null : hostRef.get();
    }

    /**
     * Calling this again is harmless: a panel already out of the tree and a host already gone are
     * both skipped.
     */
    final void detach() {
        // 手动detach
        removePanel(sharePanel);
        FeedItemHolder host = getHost();
        if (host != null) {
            host.removePageCallback(this.listener);
        }
    }

    /**
     * A null panel, or one whose parent is not a ViewGroup, is left alone.
     */
    private void removePanel(VideoEndSharePanel panel) {
        if (panel == null) {
            return;
        }
        ViewParent parent = panel.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(panel);
        }
    }

    public static void detachAll() {
        // detach does not touch the map, so iterating its values here is not disturbed by the
        // calls.
        for (VideoEndShareManager value : INSTANCES.values()) {
            value.detach();
        }
    }

    @Deprecated
    static void resetState() {

    }

    /**
     * 视图跟生命周期保持一致
     */
    private class VideoEndShareListener implements VisibilityListener {
        @Override
        public void onVisibilityChanged(boolean isVisibleToUser, boolean forcePlay) {

        }

        @Override
        public void onForceVisibility(boolean toPause) {

        }

        @Override
        public void onShown() {

        }

        @Override
        public void onHidden() {
            // Hiding the page takes the panel off screen, but the listener stays registered for
            // later events.
            removePanel(sharePanel);
        }

        @Override
        public void onDestroyed() {
            FeedItemHolder host = getHost();
            if (host != null) {
                host.removePageCallback(this);
            }
        }
    }

}
