package com.syrifen.cloudcard.biz.utils;

import com.syrifen.cloudcard.biz.Install;

/**
 * Runs background work on the app's shared pool.
 */
public class Executor {
    public static void execute(Runnable runnable) {
        Install.EXECUTOR.execute(runnable);
    }
}
