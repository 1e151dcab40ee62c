/*
 * Keeps one VisibilityNode per fragment, linked into a tree that mirrors the parent-fragment
 * chain, each node holding a weak reference to its fragment, its last known visibility and a
 * CompositeVisibilityListener. obtainNode creates or reuses the node and walks up the parents so
 * every ancestor also has a node listing its child; setListener then adds listeners to an existing
 * node. VisibilityDispatcher walks the tree from getCurrent() downward.
 */
package com.norvarel.cydarex.content.feed.template.base;

import android.support.v4.app.Fragment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class FragmentVisibilityTracker {

    /**
     * Keyed weakly by fragment, so an entry can vanish once its fragment is no longer strongly
     * reachable.
     */
    private Map<Fragment, VisibilityNode> nodes = new WeakHashMap<>();
    private static VisibilityListener defaultListener = new CompositeVisibilityListener();
    private VisibilityNode current;

    public VisibilityNode obtainNode(Fragment fragment) {
        VisibilityNode node = nodes.get(fragment);
        if (node == null) {
            // Initial visibility is computed only when the node is first created; a reused node
            // keeps whatever setVisible last stored.
            node = new VisibilityNode(fragment, isFragmentVisible(fragment), new CompositeVisibilityListener());
            nodes.put(fragment, node);
        }
        // Set before linkParent, which calls obtainNode for each ancestor in turn, so once the
        // call returns current holds the outermost ancestor's node; for child C of parent P with
        // no grandparent, obtainNode(C) leaves current at P's node.
        current = node;
        linkParent(fragment.getParentFragment(), node);
        return node;
    }

    private void linkParent(Fragment par, VisibilityNode child) {
        if (par == null) return;
        obtainNode(par).addChild(child);
    }

    public VisibilityNode getCurrent() {
        return current;
    }

    public void setListener(Fragment fragment, VisibilityListener listener) {
        VisibilityNode node = nodes.get(fragment);
        if (node == null) {
            return;
        }
        // Does nothing for a fragment with no node yet, so obtainNode must come first.
        node.listener.addListener(listener);
    }

    /**
     * True only when this fragment and every ancestor are visible and have the user-visible hint
     * set.
     */
    private static boolean isFragmentVisible(Fragment fragment) {
        boolean base = fragment.isVisible()
                && fragment.getUserVisibleHint();
        if (!base) return false;
        return fragment.getParentFragment() == null
                || isFragmentVisible(fragment.getParentFragment());
    }

    public static class VisibilityNode {

        private Reference<Fragment> fragmentRef;
        private boolean visible;
        private CompositeVisibilityListener listener;
        private List<VisibilityNode> children;

        VisibilityNode(Fragment fragment, boolean visible, CompositeVisibilityListener listener) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.visible = visible;
            this.listener = listener;
            children = new ArrayList<>();
        }

        void addChild(VisibilityNode node) {
            if (node == null) return;
            // Skips repeats, because obtainNode relinks the same child to its parent on every
            // call.
            if (children.contains(node)) return;
            children.add(node);
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }

        public List<VisibilityNode> getChildren() {
            return children;
        }

        public Fragment getFragment() {
            // Null once the fragment has been collected.
            return fragmentRef == null ? null : fragmentRef.get();
        }

        public VisibilityListener getListener() {
            return listener;
        }
    }

}
