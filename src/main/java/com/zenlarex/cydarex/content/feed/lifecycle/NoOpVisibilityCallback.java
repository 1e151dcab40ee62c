/*
 * Empty implementation of every VisibilityCallback method, so subclasses override only the events
 * they handle.
 */
package com.zenlarex.cydarex.content.feed.lifecycle;

public class NoOpVisibilityCallback implements VisibilityCallback {
  @Override
  public void onShow() {

  }

  @Override
  public void onHide() {

  }

  @Override
  public void onVisibilityChanged(boolean visible, boolean hasFocus) {

  }

  @Override
  public void onUserHintChanged(boolean visible) {

  }

  @Override
  public void onFallback() {

  }
}
