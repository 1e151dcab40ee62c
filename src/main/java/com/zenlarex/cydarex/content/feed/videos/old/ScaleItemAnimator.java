/*
 * Scale-based hooks for a RecyclerView item animator built on BaseItemAnimator. Removed items are
 * squeezed vertically to scaleY 0 around a pivot one pixel from the left edge at the top. Added
 * items grow to scale 1 around the top-left corner. Each finish hook writes scale 1 back
 * explicitly, so a recycled view does not keep a collapsed scale from an earlier animation.
 */
package com.zenlarex.cydarex.content.feed.videos.old;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;

public class ScaleItemAnimator extends BaseItemAnimator {


  @Override
  public void setupAddAnimation(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {
    // Pivot values are in pixels; runAddAnimation sets its own pivot of (0,0) before animating.
    ViewCompat.setPivotX(holder.itemView, 1);
    ViewCompat.setPivotY(holder.itemView, 0);
  }

  @Override
  public void finishAddAnimation(RecyclerView.ViewHolder holder) {
    ViewCompat.setScaleX(holder.itemView, 1);
    ViewCompat.setScaleY(holder.itemView, 1);
  }

   @Override
  public void startRemoveAnimation(RecyclerView.ViewHolder holder) {
    ViewCompat.setScaleX(holder.itemView, 1);
    ViewCompat.setScaleY(holder.itemView, 1);
  }

  @Override
  public void runAddAnimation(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {
    ViewCompat.setPivotX(holder.itemView, 0);
    ViewCompat.setPivotY(holder.itemView, 0);
    // No starting scale is set here, so the item grows to 1 from whatever scale the view currently
    // has.
    animation.scaleX(1).scaleY(1);
  }

  @Override
  public void finishRemoveAnimation(RecyclerView.ViewHolder holder) {
    ViewCompat.setScaleX(holder.itemView, 1);
    ViewCompat.setScaleY(holder.itemView, 1);
  }

  @Override
  public void setupRemoveAnimation(final RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {
    ViewCompat.setPivotX(holder.itemView, 1);
    ViewCompat.setPivotY(holder.itemView, 0);
  }

  @Override
  public void finishChangeAnimation(RecyclerView.ViewHolder holder) {
    ViewCompat.setScaleX(holder.itemView, 1);
    ViewCompat.setScaleY(holder.itemView, 1);
  }

  @Override
  public void startChangeAnimation(RecyclerView.ViewHolder holder) {
    // Leaves the view collapsed vertically; finishChangeAnimation restores scaleY to 1.
    ViewCompat.setScaleX(holder.itemView, 1);
    ViewCompat.setScaleY(holder.itemView, 0);
  }

  @Override
  public void runRemoveAnimation(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {
    ViewCompat.setPivotX(holder.itemView, 1);
    ViewCompat.setPivotY(holder.itemView, 0);
    // Only Y shrinks, so the row flattens toward its top edge while keeping its full width.
    animation.scaleX(1).scaleY(0);
  }

  @Override
  public void finishMoveAnimation(RecyclerView.ViewHolder holder) {
    ViewCompat.setScaleX(holder.itemView, 1);
    ViewCompat.setScaleY(holder.itemView, 1);
  }

  @Override
  public long computeDuration(long itemCount, long offset, long base) {
    // Delegates unchanged, so durations follow BaseItemAnimator.
    return super.computeDuration(itemCount, offset, base);
  }
}
