/*
 * Stores the raw screen coordinates of touch down and touch up in an AdClickListener, so that its
 * following onClick can report them.
 */
package com.norvarel.cydarex.ad.listener;

import android.view.MotionEvent;
import android.view.View;

public class AdTouchListener implements View.OnTouchListener {
  AdClickListener listener;

  public AdTouchListener(AdClickListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    if (this.listener == null) {
      return false;
    }
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        this.listener.setDownPosition(motionEvent.getRawX(), motionEvent.getRawY());
        break;
      case MotionEvent.ACTION_UP:
        this.listener.setUpPosition(motionEvent.getRawX(), motionEvent.getRawY());
        break;
      default:
        break;
    }
    // Returning false leaves the event unconsumed, so the view still processes it and fires its
    // click listener.
    return false;
  }
}
