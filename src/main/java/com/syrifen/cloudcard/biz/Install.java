/*
 * Holds process-wide state shared across the module: one static DatabaseHelper, a cached thread
 * pool, and an initialization flag. init has to run before getDatabaseHelper returns anything but
 * null. initOK sets the flag separately, so isInit reports only whether initOK was called.
 */
package com.syrifen.cloudcard.biz;

import android.content.Context;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class  Install {

    private static DatabaseHelper databaseHelper;

    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * AtomicBoolean makes a flag set by initOK on one thread visible to isInit on any other
     * thread.
     */
    private static AtomicBoolean init = new AtomicBoolean(false);

    public Install() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    public static void init(Context context) {
        // Each call builds a new helper and replaces the stored reference; the earlier helper is
        // not closed here.
        databaseHelper = new DatabaseHelper(context);
    }

    public static void initOK(){
        init.set(true);
    }

    public static DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public static boolean isInit(){
        return init.get();
    }
}
