/*
 * Keeps at most one timer tip on a given FrameLayout. Each show hides the current tip, which
 * collapses on its own, then builds a new one with the stored colours and shows it against the
 * given timer view. Visibility and position changes go to the current tip only, and dismiss hides
 * it and forgets it.
 */
package com.norvarel.cydarex.timercore.widgets;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TimerToastManager {
    private final FrameLayout layout;
    private final List<TimerToast> toasts;
    private Context context;
    private TimerToast currentToast;
    /**
     * Colour names are applied when each tip is built, so changes reach only tips shown
     * afterwards.
     */
    private String backgroundColorName;
    private String textColorName;

    public TimerToastManager(Context context, FrameLayout layout) {
        this.layout = layout;
        this.context = context;
        this.toasts = new ArrayList<>();
    }

    public void setVisible(boolean visible) {
        if (currentToast != null) {
            currentToast.setVisible(visible);
        }
    }

    public void setBackgroundColorName(String backgroundColorName) {
        this.backgroundColorName = backgroundColorName;
    }

    public void setTextColorName(String textColorName) {
        this.textColorName = textColorName;
    }

    public void show(View anchor, CharSequence text) {
        showWithDuration(anchor, text, 5000L);
    }

    public void showWithDuration(View anchor, CharSequence text, long durationMillis) {
        if (currentToast != null) {
            currentToast.hide();
        }
        // show passes 5000 ms here.
        currentToast = TimerToast.make(context, layout, text).setDuration(durationMillis);
        currentToast.setBackgroundColorName(backgroundColorName);
        currentToast.setTextColorName(textColorName);
        currentToast.show(anchor);
    }

    public void showView(View anchor, View contentView) {
        showViewWithDuration(anchor, contentView, 5000L);
    }

    public void showViewWithDuration(View anchor, View contentView, long durationMillis) {
        if (currentToast != null) {
            currentToast.hide();
        }
        currentToast = new TimerToast(context, layout);
        // Custom content gets the background colour but no text colour.
        currentToast.setBackgroundColorName(backgroundColorName);
        currentToast.setContentView(contentView);
        currentToast.setDuration(durationMillis);
        currentToast.show(anchor);
    }

    public void updatePosition(int xc, int yc, int anchorSize) {
        if (currentToast != null) {
            currentToast.updatePosition(xc, yc, anchorSize);
        }
    }

    public void dismiss() {
        if (currentToast != null) {
            currentToast.hide();
            // After this, setVisible and updatePosition do nothing until the next show.
            currentToast = null;
        }
        toasts.clear();
    }
}
