package com.syrifen.qrcode.biz.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The SDK's background threads: its tasks and the Inside calls run here, off the main thread.
 */
public class Executor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static Future<?> submit(Callable<?> callable) {
        return POOL.submit(callable);
    }
}
