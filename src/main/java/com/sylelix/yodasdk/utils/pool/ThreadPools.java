package com.sylelix.yodasdk.utils.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's two single-thread executors: one that builds requests in order, one for uploads.
 */
public class ThreadPools {

    public static final ExecutorService mainExecutor = Executors.newSingleThreadExecutor();

    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
}
