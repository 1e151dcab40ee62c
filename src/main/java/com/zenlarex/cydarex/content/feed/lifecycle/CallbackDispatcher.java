/*
 * Lets any number of VisibilityCallback objects be treated as one, since this class is itself a
 * VisibilityCallback. register and unregister edit the live list, and each event method copies
 * that list into the dispatching list, calls every copied callback in registration order, then
 * empties the copy. An exception from one callback is printed and does not stop the ones after it.
 */
package com.zenlarex.cydarex.content.feed.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards each event to a snapshot of the registered callbacks; events raised
 * while a dispatch is in progress are dropped.
 */
class CallbackDispatcher implements VisibilityCallback {

  /**
   * Live list that allows duplicates: a callback registered twice gets each event twice, and one
   * unregister call removes only its first occurrence.
   */
  private List<VisibilityCallback> callbacks = new ArrayList<>();
  /**
   * Non-empty only while an event is being delivered, so every event method also uses it as the
   * in-progress flag.
   */
  private List<VisibilityCallback> dispatching = new ArrayList<>();

  void register(VisibilityCallback callback) {
    callbacks.add(callback);
  }

  void unregister(VisibilityCallback callback) {
    callbacks.remove(callback);
  }

  @Override
  public void onShow() {
    // Nested events are skipped, not queued: if a callback's onShow calls onHide on this same
    // dispatcher, that onHide returns here and no callback sees it.
    if (callbacks.isEmpty() || !dispatching.isEmpty()) {
      return;
    }
    // Because the loop walks this copy, callbacks that register or unregister during delivery
    // change only the live list, which takes effect on the next event.
    dispatching.addAll(callbacks);
    try {
      for (VisibilityCallback callback : dispatching) {
        try {
          // Each call has its own try, so a throwing callback is logged and the loop goes on to
          // the next one.
          callback.onShow();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Clearing in finally means the in-progress flag is reset even when something throws;
      // otherwise every later event would be dropped.
      dispatching.clear();
    }
  }

  @Override
  public void onHide() {
    // Same guard, copy, deliver and clear sequence as onShow.
    if (callbacks.isEmpty() || !dispatching.isEmpty()) {
      return;
    }
    dispatching.addAll(callbacks);
    try {
      for (VisibilityCallback callback : dispatching) {
        try {
          callback.onHide();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      dispatching.clear();
    }
  }

  @Override
  public void onFallback() {
    if (callbacks.isEmpty() || !dispatching.isEmpty()) {
      return;
    }
    dispatching.addAll(callbacks);
    try {
      for (VisibilityCallback callback : dispatching) {
        try {
          callback.onFallback();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      dispatching.clear();
    }
  }

  @Override
  public void onVisibilityChanged(boolean visible, boolean hasFocus) {
    if (callbacks.isEmpty() || !dispatching.isEmpty()) {
      return;
    }
    dispatching.addAll(callbacks);
    try {
      for (VisibilityCallback callback : dispatching) {
        try {
          callback.onVisibilityChanged(visible, hasFocus);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      dispatching.clear();
    }
  }

  @Override
  public void onUserHintChanged(boolean visible) {
    if (callbacks.isEmpty() || !dispatching.isEmpty()) {
      return;
    }
    dispatching.addAll(callbacks);
    try {
      for (VisibilityCallback callback : dispatching) {
        try {
          callback.onUserHintChanged(visible);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      dispatching.clear();
    }
  }
}
