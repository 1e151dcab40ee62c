/*
 * Visibility events that CallbackDispatcher passes on to each registered callback.
 */
package com.zenlarex.cydarex.content.feed.lifecycle;

public interface VisibilityCallback {
  void onShow();

  void onHide();

  void onVisibilityChanged(boolean visible, boolean hasFocus);

  void onUserHintChanged(boolean visible);

  void onFallback();
}
