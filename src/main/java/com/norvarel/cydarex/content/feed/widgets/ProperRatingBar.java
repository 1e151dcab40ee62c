package com.norvarel.cydarex.content.feed.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of star ticks; tapping tick n sets the rating to n (1-based) and tells the listener.
 */
public class ProperRatingBar extends LinearLayout {

    public interface RatingListener {
        void onRatePicked(ProperRatingBar ratingBar);
    }

    private int totalTicks;
    private int rating;
    private RatingListener listener;

    public ProperRatingBar(Context context) {
        this(context, null);
    }

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Rebuilds the ticks and clears the rating.
     */
    public void setTotalTicks(int totalTicks) {
        this.totalTicks = Math.max(0, totalTicks);
        this.rating = 0;
        removeAllViews();
        for (int i = 0; i < this.totalTicks; i++) {
            final int value = i + 1;
            TextView tick = new TextView(getContext());
            tick.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            tick.setPadding(8, 0, 8, 0);
            tick.setOnClickListener(v -> setRating(value, true));
            addView(tick);
        }
        updateTicks();
    }

    public void setListener(RatingListener listener) {
        this.listener = listener;
    }

    public int getRating() {
        return rating;
    }

    private void setRating(int rating, boolean notify) {
        this.rating = Math.min(rating, totalTicks);
        updateTicks();
        if (notify && listener != null) {
            listener.onRatePicked(this);
        }
    }

    private void updateTicks() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(i < rating ? "★" : "☆");
        }
    }
}
