/*
 * Static date helpers that format epoch milliseconds, or reparsed date strings, with a pattern
 * fixed per method, and that can append a Chinese weekday character. String inputs go through
 * stringToDate and stringToLong with the caller's pattern and are then reformatted. The weekday
 * methods combine that with ConverToWeek on a Calendar. Each formatter is created per call and
 * uses the default time zone and locale, so results depend on device settings.
 */
package com.syrifen.cloudcard.ui.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeConvent {
    /**
     * 日期转字符串
     * 参数一，为毫秒级
     */
    public static String ConverToString(long time) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // DateFormat.format accepts the boxed long as a Number of milliseconds, so no Date object
        // is built.
        return df.format(time);
    }

    /**
     * 日期转字符串
     */
    public static String ConverTotime(long time) {
        DateFormat df = new SimpleDateFormat("HH:mm");
        return df.format(time);
    }

    public static String ConverTotimes(long time) {
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        return df.format(time);
    }


    /**
     * 按指定格式解析字符串，再转为 yyyy-MM-dd 格式
     *
     * @throws ParseException
     */
    public static String ConverToString(String strTime, String formatType) throws ParseException {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // A string that does not match formatType throws ParseException back to the caller.
        return df.format(stringToLong(strTime, formatType));
    }


    public static String conventToMonth(String strTime, String formatType) throws ParseException {
        DateFormat df = new SimpleDateFormat("yyyy-MM");
        return df.format(stringToLong(strTime, formatType));
    }


    /**
     * 日期转星期
     */
    public static String ConverToTimeWeek(String strTime, String formatType) {
        String time = null;
        try {
            // The input is parsed twice. This first call yields the date text; if it fails, the
            // whole method returns null.
            time = ConverToString(strTime, formatType);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        Date d = new Date();//创建一个Date实例
        try {
            // The same input already parsed above, so this reparse yields the instant whose
            // weekday is appended. The result is the yyyy-MM-dd text, two spaces, 周, then the
            // weekday character.
            d.setTime(stringToLong(strTime, formatType));//设置为解析出的时间
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ca.setTime(d);//给Calendar对象
        String week = ConverToWeek(ca);
        return time + "  周" + week;
    }


    /**
     * 日期转星期
     */
    public static String ConverLongToTimeWeek(String strTime) {
        // strTime must hold decimal epoch milliseconds; otherwise Long.valueOf throws
        // NumberFormatException.
        String time = ConverToString(Long.valueOf(strTime));

        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        Date d = new Date();//创建一个Date实例
        try {
            // Reparsing the formatted day gives local midnight of that same day, so the weekday
            // matches the printed date.
            d.setTime(stringToLong(time, "yyyy-MM-dd"));//设置为解析出的时间
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ca.setTime(d);//给Calendar对象
        String week = ConverToWeek(ca);
        return time + "  周" + week;
    }


    public static String ConverToMonth(long time) {
        DateFormat df = new SimpleDateFormat("MM-dd");
        return df.format(time);
    }

    public static String ConverToChinese(long time) {
        DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        return df.format(time);
    }


    public static String ConverToAll(long time) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(time);
    }


    public static String conventToMonth(long time) {
        DateFormat df = new SimpleDateFormat("yyyy-MM");
        return df.format(time);
    }

    public static String ConverWithoutYear(long time) {
        DateFormat df = new SimpleDateFormat("MM-dd HH:mm");
        return df.format(time);
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value maps to the
     * character shown after 周.
     */
    public static String ConverToWeek(Calendar calendar) {
        //星期几，1 为周日，7 为周六
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));

        if ("1".equals(day)) {
            day = "日";
        } else if ("2".equals(day)) {
            day = "一";
        } else if ("3".equals(day)) {
            day = "二";
        } else if ("4".equals(day)) {
            day = "三";
        } else if ("5".equals(day)) {
            day = "四";
        } else if ("6".equals(day)) {
            day = "五";
        } else if ("7".equals(day)) {
            day = "六";
        }

        return day;
    }

    public static long stringToLong(String strTime, String formatType)
            throws ParseException {
        Date date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            long currentTime = dateToLong(date); // date类型转成long类型
            return currentTime;
        }
    }


    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = null;
        date = formatter.parse(strTime);
        return date;
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }


    /**
     * 入参以秒为单位
     */
    public static String converToHour(int time) {
        String msg;//定义返回字符串信息
        // Whole days and whole hours from a count of seconds. hour holds the total hours, not the
        // remainder, until it is recomputed below.
        int day = time / 60 / 60 / 24;
        int hour = time / 60 / 60;

        // Under a day, only the largest unit is shown: 5400 becomes 1小时 and 59 becomes 0分钟.
        if (day < 1) {
            if (hour < 1) {
                int minutes = time / 60;
                msg = minutes + "分钟";
            } else {
                msg = hour + "小时";
            }
        } else {
            // houeToInt(day) is the number of seconds in the whole days, so the modulo leaves the
            // part-day remainder: 90000 gives 1天1小时 and 86460 gives 1天1分钟.
            hour = time % (houeToInt(day)) / 60 / 60;

            if (hour < 1) {
                int minutes = time % (houeToInt(day)) / 60;
                msg = day + "天" + String.valueOf(minutes) + "分钟";
            } else {
                msg = day + "天" + String.valueOf(hour) + "小时";
            }
        }

        return msg;
    }

    private static int houeToInt(int day) {
        return day * 24 * 60 * 60;
    }
}
