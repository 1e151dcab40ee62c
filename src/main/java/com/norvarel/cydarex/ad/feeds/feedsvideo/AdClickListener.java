/*
 * Click listener that forwards each click to the captured CpcFeedAd's reportClick, passing along
 * the clicked view; create is its only factory.
 */
package com.norvarel.cydarex.ad.feeds.feedsvideo;

import android.view.View;

import com.norvarel.cydarex.ad.feeds.CpcFeedAd;

final class AdClickListener implements View.OnClickListener {

  private final CpcFeedAd ad;

  private AdClickListener(CpcFeedAd ad) {
    this.ad = ad;
  }

  public static View.OnClickListener create(CpcFeedAd ad) {
    return new AdClickListener(ad);
  }

  @Override public void onClick(View v) {
    ad.reportClick(v);
  }
}
