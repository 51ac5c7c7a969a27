/*
 * Date helpers built around a compact yyyyMMddHHmmss text form and a variant with milliseconds.
 * The getDateFormat methods render epoch milliseconds. format, parseFormat, parseFormatMils and
 * formatTime parse compact strings back and either reformat them or return milliseconds. Parse
 * failures never throw; they fall back to 0 or to the original string. getDayStart gives local
 * midnight of the current day.
 */
package com.syrifen.cloudcard.ui.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具
 *
 */
public class TimeUtil {

    public static long getDayStart() {
        Calendar c = Calendar.getInstance();

        Calendar d = Calendar.getInstance();
        // set() leaves the millisecond field alone, so zeroing the whole time first makes the
        // result land exactly on midnight instead of carrying over the current milliseconds.
        d.setTimeInMillis(0);
        d.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

        return d.getTimeInMillis();
    }

    public static String getDateFormatYMDHMS(long time) {
        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date d1 = new Date(time);
        return df.format(d1);
    }

    public static String format(String time) {
        String date = "";
        if (android.text.TextUtils.isEmpty(time)) {
            return date;
        }
        // getInstance gives the locale's default short date-and-time style.
        DateFormat df = SimpleDateFormat.getInstance();
        Date d1 = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            d1 = dateFormat.parse(time);
        } catch (ParseException ex) {
            Log.w("Exception", ex.getLocalizedMessage(), ex);
            // Text that does not parse is returned unchanged rather than as an empty string.
            return time;
        }
        date = df.format(d1);
        return date;
    }

    public static String getDateFormatHMS(long time) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        Date d1 = new Date(time);
        return df.format(d1);
    }

    public static String getDateFormatYMD(long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date d1 = new Date(time);
        return df.format(d1);
    }

    public static String getDateFormat(long time, String format) {
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
        Date d1 = new Date(time);
        return df.format(d1);
    }

    public static long parseFormat(String time) {
        long date = 0;
        if (android.text.TextUtils.isEmpty(time)) {
            return date;
        }
        Date d1 = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            d1 = dateFormat.parse(time);
        } catch (ParseException ex) {
            Log.w("Exception", ex.getLocalizedMessage(), ex);
            // Empty input and unparseable input both give 0, which callers cannot tell apart from
            // the epoch itself.
            return date;
        }
        date = d1.getTime();
        return date;
    }

    public static long parseFormatMils(String time) {
        long date = 0;
        if (android.text.TextUtils.isEmpty(time)) {
            return date;
        }
        Date d1 = null;
        try {
            // Expects 17 digits that include milliseconds; unlike parseFormat, a failure prints a
            // stack trace instead of logging a warning.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
            d1 = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
        date = d1.getTime();
        return date;
    }

    public static String formatTime(String time){
        long timestamp = parseFormatMils(time);
        String date = time;
        // Only a positive timestamp is reformatted. A failed parse gives 0, so the raw input comes
        // back.
        if(timestamp > 0){
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault());
            Date d1 = new Date(timestamp);
            date = df.format(d1);
        }
        return date;
    }
}
