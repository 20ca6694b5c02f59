package com.bm001.arena.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Worker pools: the long pool for blocking work such as synchronous HTTP, the short pool for quick
 * jobs.
 */
public class ThreadManager {

    private static final ExecutorService LONG_POOL = Executors.newCachedThreadPool();
    private static final ExecutorService SHORT_POOL = Executors.newFixedThreadPool(3);

    public static ExecutorService getLongPool() {
        return LONG_POOL;
    }

    public static ExecutorService getShortPool() {
        return SHORT_POOL;
    }
}
