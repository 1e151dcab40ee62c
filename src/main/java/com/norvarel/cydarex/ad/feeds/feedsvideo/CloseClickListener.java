/*
 * Close-button listener: each click calls dismiss(true, false) on the captured FeedVideoAdView,
 * detaching it and firing onAdClosed but not onAdRemoved.
 */
package com.norvarel.cydarex.ad.feeds.feedsvideo;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

  private final FeedVideoAdView view;

  private CloseClickListener(FeedVideoAdView view) {
    this.view = view;
  }

  public static View.OnClickListener create(FeedVideoAdView view) {
    return new CloseClickListener(view);
  }

  @Override public void onClick(View v) {
    view.dismiss(true, false);
  }
}
