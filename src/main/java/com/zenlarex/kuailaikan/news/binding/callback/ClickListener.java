package com.zenlarex.kuailaikan.news.binding.callback;

import android.view.View;

/**
 * A <code>View.OnClickListener</code> that forwards clicks to a {@link ClickCallback}
 * together with the identifier it was created with.
 */
public final class ClickListener implements View.OnClickListener {

    public interface ClickCallback {
        /**
         * Called when a View is clicked.
         *
         * @param sourceId The identifier the forwarding listener was created with.
         * @param view The view that was clicked.
         */
        void onClick(int sourceId, android.view.View view);
    }

    final ClickCallback callback;
    /**
     * Passed back unchanged as sourceId, so one Listener can tell several click sources apart.
     */
    final int position;
    /**
     * Creates a new forwarding <code>View.OnClickListener</code>.
     *
     * @param callback The callback invoked when the view is clicked.
     * @param position An identifier that is passed to the callback.
     */
    public ClickListener(ClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // callback is not checked, so a null callback makes every click throw a
        // NullPointerException.
        callback.onClick(position, v);
    }
}
