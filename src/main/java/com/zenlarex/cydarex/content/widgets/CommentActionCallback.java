/*
 * Callback contract covering lifecycle events (start, pause, resume, stop, reset, refresh, close)
 * and updates to a count-down position, a position range with a duration, money clicks, visibility
 * and the enabled state.
 */
package com.zenlarex.cydarex.content.widgets;

public interface CommentActionCallback {

    void onStart();

    void onMoneyClicked(boolean showRedDot);

    void onCountChanged(int countDownPosition);

    void onRangeChanged(int startPositon, int endPosition, int curPosition, long duration);

    void onVisibilityChanged(boolean show);

    void onPause();

    void onEnabledChanged(boolean enabled);

    void onResume();

    void onStop();

    void onReset();

    void onRefresh();

    void onClose();
}
