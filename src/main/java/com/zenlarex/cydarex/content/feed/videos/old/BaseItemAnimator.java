package com.zenlarex.cydarex.content.feed.videos.old;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose add/remove/change/move looks come from hooks: setup* prepares a view when
 * the change is recorded, start* just before it runs, run* fills the view animation, finish*
 * restores the view when it ends or is cancelled.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingChanges = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingMoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> running = new ArrayList<>();

    public void setupAddAnimation(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {
    }

    public void runAddAnimation(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {
    }

    public void finishAddAnimation(RecyclerView.ViewHolder holder) {
    }

    public void setupRemoveAnimation(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {
    }

    public void startRemoveAnimation(RecyclerView.ViewHolder holder) {
    }

    public void runRemoveAnimation(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {
    }

    public void finishRemoveAnimation(RecyclerView.ViewHolder holder) {
    }

    public void startChangeAnimation(RecyclerView.ViewHolder holder) {
    }

    public void finishChangeAnimation(RecyclerView.ViewHolder holder) {
    }

    public void finishMoveAnimation(RecyclerView.ViewHolder holder) {
    }

    /**
     * Start delay of the item at offset among itemCount animating items, base being the
     * duration of one; by default all start together.
     */
    public long computeDuration(long itemCount, long offset, long base) {
        return 0;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        setupRemoveAnimation(holder, ViewCompat.animate(holder.itemView));
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        setupAddAnimation(holder, ViewCompat.animate(holder.itemView));
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        endAnimation(holder);
        int deltaX = toX - (fromX + (int) view.getTranslationX());
        int deltaY = toY - (fromY + (int) view.getTranslationY());
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        pendingMoves.add(holder);
        return true;
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder holder, List<Object> payloads) {
        // A change with a payload rebinds the same holder (as DefaultItemAnimator does).
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(holder, payloads);
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        endAnimation(oldHolder);
        if (newHolder != null && newHolder != oldHolder) {
            endAnimation(newHolder);
        }
        pendingChanges.add(newHolder != null ? newHolder : oldHolder);
        if (newHolder != null && newHolder != oldHolder) {
            // the old view is not animated
            dispatchChangeFinished(oldHolder, true);
        }
        return true;
    }

    @Override
    public void runPendingAnimations() {
        int total = pendingRemovals.size() + pendingAdditions.size() + pendingChanges.size() + pendingMoves.size();
        long offset = 0;
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
            startRemoveAnimation(holder);
            ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
            runRemoveAnimation(holder, animation);
            start(holder, animation, getRemoveDuration(), computeDuration(total, offset++, getRemoveDuration()), Kind.REMOVE);
        }
        pendingRemovals.clear();
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingMoves)) {
            ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView).translationX(0).translationY(0);
            start(holder, animation, getMoveDuration(), computeDuration(total, offset++, getMoveDuration()), Kind.MOVE);
        }
        pendingMoves.clear();
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingChanges)) {
            startChangeAnimation(holder);
            ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView).scaleX(1).scaleY(1);
            start(holder, animation, getChangeDuration(), computeDuration(total, offset++, getChangeDuration()), Kind.CHANGE);
        }
        pendingChanges.clear();
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdditions)) {
            ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
            runAddAnimation(holder, animation);
            start(holder, animation, getAddDuration(), computeDuration(total, offset++, getAddDuration()), Kind.ADD);
        }
        pendingAdditions.clear();
    }

    private enum Kind { ADD, REMOVE, CHANGE, MOVE }

    private void start(final RecyclerView.ViewHolder holder, final ViewPropertyAnimatorCompat animation,
                       long duration, long delay, final Kind kind) {
        running.add(holder);
        switch (kind) {
            case ADD: dispatchAddStarting(holder); break;
            case REMOVE: dispatchRemoveStarting(holder); break;
            case MOVE: dispatchMoveStarting(holder); break;
            default: dispatchChangeStarting(holder, false); break;
        }
        animation.setDuration(duration).setStartDelay(delay).setListener(new ViewPropertyAnimatorListenerAdapter() {
            private boolean done;

            @Override
            public void onAnimationCancel(View view) {
                finish(view);
            }

            @Override
            public void onAnimationEnd(View view) {
                finish(view);
            }

            private void finish(View view) {
                if (done) {
                    return;
                }
                done = true;
                animation.setListener(null);
                running.remove(holder);
                switch (kind) {
                    case ADD: finishAddAnimation(holder); dispatchAddFinished(holder); break;
                    case REMOVE: finishRemoveAnimation(holder); dispatchRemoveFinished(holder); break;
                    case MOVE:
                        view.setTranslationX(0);
                        view.setTranslationY(0);
                        finishMoveAnimation(holder);
                        dispatchMoveFinished(holder);
                        break;
                    default: finishChangeAnimation(holder); dispatchChangeFinished(holder, false); break;
                }
                if (!isRunning()) {
                    dispatchAnimationsFinished();
                }
            }
        }).start();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).cancel();
        if (pendingRemovals.remove(holder)) {
            finishRemoveAnimation(holder);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            finishAddAnimation(holder);
            dispatchAddFinished(holder);
        }
        if (pendingChanges.remove(holder)) {
            finishChangeAnimation(holder);
            dispatchChangeFinished(holder, false);
        }
        if (pendingMoves.remove(holder)) {
            holder.itemView.setTranslationX(0);
            holder.itemView.setTranslationY(0);
            finishMoveAnimation(holder);
            dispatchMoveFinished(holder);
        }
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(running)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        List<RecyclerView.ViewHolder> pending = new ArrayList<>(pendingRemovals);
        pending.addAll(pendingAdditions);
        pending.addAll(pendingChanges);
        pending.addAll(pendingMoves);
        for (RecyclerView.ViewHolder holder : pending) {
            endAnimation(holder);
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !running.isEmpty() || !pendingRemovals.isEmpty() || !pendingAdditions.isEmpty()
                || !pendingChanges.isEmpty() || !pendingMoves.isEmpty();
    }
}
