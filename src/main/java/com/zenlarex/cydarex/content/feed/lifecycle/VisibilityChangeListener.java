/*
 * Receives only a visible flag when visibility changes.
 */
package com.zenlarex.cydarex.content.feed.lifecycle;

public interface VisibilityChangeListener {
  void onVisibilityChanged(boolean visible);
}
