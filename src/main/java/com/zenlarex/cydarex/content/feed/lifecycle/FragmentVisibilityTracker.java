/*
 * Builds a tree of VisibilityNode objects that mirrors how fragments are nested, with one node and
 * one CallbackDispatcher per fragment. track creates or reuses a fragment's node, then recursively
 * tracks each parent fragment and adds the child to it. A node's visibility is computed only when
 * it is created and changes later only through setVisible. addCallback works only for fragments
 * that have already been tracked.
 */
package com.zenlarex.cydarex.content.feed.lifecycle;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class FragmentVisibilityTracker {

  /**
   * Weak keys let entries go away with their fragment; this works because each node holds its
   * fragment only through a WeakReference.
   */
  private Map<android.support.v4.app.Fragment, VisibilityNode> nodes = new WeakHashMap<>();

  /**
   * After track returns this holds the outermost ancestor's node, not the node for the fragment
   * passed in. The recursive track calls for the parents run after this assignment, so each one
   * overwrites it.
   */
  private VisibilityNode currentNode;

  private static VisibilityCallback defaultCallback = new CallbackDispatcher();

  public FragmentVisibilityTracker() {
  }

  public VisibilityNode track(android.support.v4.app.Fragment fragment) {
    VisibilityNode node = nodes.get(fragment);
    if (node == null) {
      // Visibility is computed only here, so reusing an existing node does not refresh it.
      node = new VisibilityNode(fragment, isVisibleToUser(fragment), new CallbackDispatcher());
      nodes.put(fragment, node);
    }
    currentNode = node;
    attachToParent(fragment.getParentFragment(), node);
    return node;
  }

  private void attachToParent(android.support.v4.app.Fragment fragment, VisibilityNode child) {
    if (fragment == null) {
      return;
    }
    VisibilityNode parent = track(fragment);
    parent.addChild(child);
  }

  public VisibilityNode getCurrentNode() {
    return currentNode;
  }

  public static class VisibilityNode {
    private Reference<android.support.v4.app.Fragment> fragmentRef;
    private boolean visible;
    private List<VisibilityNode> children;

    private CallbackDispatcher dispatcher;

    VisibilityNode(android.support.v4.app.Fragment fragment, boolean visible, CallbackDispatcher dispatcher) {
      this.fragmentRef = new WeakReference<>(fragment);
      this.visible = visible;
      this.dispatcher = dispatcher;
      this.children = new ArrayList<>();
    }

    void addChild(VisibilityNode child) {
      // The contains check means repeated track calls for the same child do not add it to its
      // parent twice.
      if (child != null && !children.contains(child)) {
        children.add(child);
      }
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

    public android.support.v4.app.Fragment getFragment() {
      // Returns null once the fragment has been collected.
      return fragmentRef == null ? null : fragmentRef.get();
    }

    public VisibilityCallback getCallback() {
      return dispatcher;
    }
  }

  public void addCallback(android.support.v4.app.Fragment fragment, VisibilityCallback callback) {
    VisibilityNode node = nodes.get(fragment);
    if (node == null) {
      // A fragment that was never tracked has no node, so the callback is silently dropped.
      return;
    }
    node.dispatcher.register(callback);
  }

  private static boolean isVisibleToUser(android.support.v4.app.Fragment fragment) {
    // True only if this fragment and every ancestor are both visible and user-hinted. For example,
    // a visible child whose parent has a false hint gives false.
    return fragment.isVisible() && fragment.getUserVisibleHint()
        && (fragment.getParentFragment() == null || isVisibleToUser(fragment.getParentFragment()));
  }
}
