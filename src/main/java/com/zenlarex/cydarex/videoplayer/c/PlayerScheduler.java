package com.zenlarex.cydarex.videoplayer.c;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * One shared single-thread scheduler for player timers (progress updates).
 */
public class PlayerScheduler {

    private static final PlayerScheduler INSTANCE = new PlayerScheduler();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "qk-player-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public static PlayerScheduler get() {
        return INSTANCE;
    }

    public ScheduledExecutorService getExecutor() {
        return executor;
    }
}
