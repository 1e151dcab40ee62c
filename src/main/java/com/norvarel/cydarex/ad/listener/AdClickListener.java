/*
 * Reports a click on an ad view to the feed ad, together with the touch coordinates that
 * AdTouchListener records. The package-private setters store the latest down and up positions
 * before the view dispatches onClick. After any callback is notified, a feedModel set on this
 * listener is preferred; otherwise the model is taken from the holder.
 */
package com.norvarel.cydarex.ad.listener;

import android.view.View;

import com.norvarel.framework.core.log.CoreLogger;
import com.norvarel.cydarex.ad.AdDataHolder;
import com.norvarel.cydarex.ad.feeds.AdsFeedAd;

public class AdClickListener implements View.OnClickListener {

  protected float downX;
  protected float downY;
  protected float upX;
  protected float upY;
  protected int slotIndex;
  protected AdDataHolder adHolder;
  protected AdsFeedAd feedModel;
  private ClickCallback clickCallback;

  public interface ClickCallback{
    void onClick(View v);
  };

  void setDownPosition(float x, float y) {
    this.downX = x;
    this.downY = y;
  }

  void setUpPosition(float x, float y) {
    this.upX = x;
    this.upY = y;
  }

  public AdClickListener(AdDataHolder holder, int index) {
    this.adHolder = holder;
    this.slotIndex = index;
  }

  @Override
  public void onClick(View v) {

    if (clickCallback != null) {
      clickCallback.onClick(v);
    }

    if (this.feedModel != null) {
      this.feedModel.reportTouchClick(v, this.downX, this.downY, this.upX, this.upY);
      return;
    }

    if (this.adHolder == null) {
      return;
    }

    // The holder's model is cast to AdsFeedAd; a null model is logged and no click is reported.
    AdsFeedAd model = (AdsFeedAd) this.adHolder.getAdModel();
    if (model == null) {
      CoreLogger.e("ad model is null");
      return;
    }
    model.reportTouchClick(v, this.downX, this.downY, this.upX, this.upY);
  }
}
