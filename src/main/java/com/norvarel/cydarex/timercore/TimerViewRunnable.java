/*
 * Task posted by DragCallback.onPositionSaved; it holds the manager strongly until it runs, then
 * reports its location through DragCallback's bridge.
 */
package com.norvarel.cydarex.timercore;

final class TimerViewRunnable implements Runnable {

    private final TimerViewManager target;

    private TimerViewRunnable(TimerViewManager manager) {
        this.target = manager;
    }

    public static Runnable create(TimerViewManager manager) {
        return new TimerViewRunnable(manager);
    }

    @Override
    public void run() {
        TimerViewManager.DragCallback.notifyLocation(target);
    }
}
