/*
 * Tick chain used by both timer stages, holding only TimerCountdownListener. On the type-3 video
 * stage that listener returns at once.
 */
package com.zenlarex.cydarex.timerbiz.module.ticker;

import java.util.ArrayList;
import java.util.List;

public class TimerTickDispatcher extends TimerTickChain {
    List<TimerTickListener> tickHandlers = new ArrayList<>(4);

    public TimerTickDispatcher() {
        tickHandlers.add(new TimerCountdownListener());  //小视频倒计时
    }

    @Override
    public List<TimerTickListener> getItems() {
        return tickHandlers;
    }
}
