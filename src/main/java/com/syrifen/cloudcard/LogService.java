/*
 * Copies this process's logcat output, in the "time" format, into one appended file per day under
 * files/log, from one background thread. onStartCommand creates that thread once per service
 * instance, so repeated start commands do not start a second reader. The thread and onDestroy
 * share the logcat field: destroying that process ends the stream the thread reads, which ends its
 * loop.
 */
package com.syrifen.cloudcard;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the app's log (logcat, which shows an app its own lines) into a file per day under
 * files/log while logs are on; the start code starts it outside production.
 */
public class LogService extends Service {
    private static final String TAG = "LogService";
    /**
     * Non-null once the reader thread exists and never reset, so later start commands on the same
     * instance reuse it.
     */
    private Thread recorder;
    private Process logcat;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (recorder == null) {
            final File dir = new File(getFilesDir(), "log");
            // The result is ignored; if the directory cannot be made, the FileWriter below throws
            // and the catch stops the service.
            dir.mkdirs();
            recorder = new Thread(new Runnable() {
                @Override
                public void run() {
                    record(dir);
                }
            }, TAG);
            recorder.start();
        }
        // The system may recreate a killed service; that runs on a new instance whose recorder is
        // null, so recording starts again.
        return START_STICKY;
    }

    private void record(File dir) {
        // An eight-digit day key serves as both the rollover test and the file name stem;
        // Locale.US keeps its digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String day = format.format(new Date());
        Writer out = null;
        try {
            // Append mode, so a restart on the same day adds to that day's file instead of
            // truncating it.
            out = new FileWriter(new File(dir, day + ".log"), true);
            logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
            BufferedReader in = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                String today = format.format(new Date());
                // The day is checked on every line, so the first line read after midnight opens
                // the new file; the old file stays open until then.
                if (!today.equals(day)) {
                    out.close();
                    // Cleared before reopening, so that if the new FileWriter throws, finally does
                    // not close the old writer a second time.
                    out = null;
                    day = today;
                    out = new FileWriter(new File(dir, day + ".log"), true);
                }
                out.write(line);
                out.write('\n');
                // Flushed per line so the file stays current even if the process is killed without
                // onDestroy.
                out.flush();
            }
        } catch (IOException e) {
            Log.w(TAG, "no log recorded: " + e.getMessage());
            // Any failure to open the file or start logcat ends the service rather than leaving it
            // running idle.
            stopSelf();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (logcat != null) {
            logcat.destroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
