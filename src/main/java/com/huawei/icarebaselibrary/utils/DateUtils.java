/*
 * Date helpers built on SimpleDateFormat that parse strings to millis or a Date, format millis or
 * the current time with a pattern, check how many minutes have passed since a moment, and convert
 * server times from Asia/Shanghai to the device time zone. Each call creates its own formatter, so
 * no formatter state is shared between calls or threads. Parse failures do not throw; the methods
 * return 0, null, "" or "0" instead.
 */
package com.huawei.icarebaselibrary.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * 时间转为毫秒数
     *
     * @param dateString
     * @param pattern    yyyyMMdd HHmmss
     */
    public static long parseTimeMillis(CharSequence dateString,
                                       String pattern) {
        // Any failure, including a null string or text that does not match the pattern, leaves 0
        // (the epoch). Month and day names are parsed in the default locale.
        long dateMills = 0;
        Calendar c = Calendar.getInstance();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern,
                    Locale.getDefault());
            Date curDate = formatter.parse(dateString.toString());
            c.setTime(curDate);
            dateMills = c.getTimeInMillis();
        } catch (Exception e) {
        }

        return dateMills;
    }

    public static String getCurrentDateTime() {
        // Output looks like 2012年04月29日 22:01:23, in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    //格式化至分钟的时间
    public static String formatMinuteTime(long date) {
        Calendar timer = Calendar.getInstance();
        timer.setTimeInMillis(date);
        return formatDate(timer.getTime(), "MM-dd HH:mm");
    }

    // 格式化当前时间。格式符见SimpleDateFormat源码说明。
    public static String formatCurrentTime(String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    public static String formatMillis(long millis, String pattern) {
        Calendar timer = Calendar.getInstance();
        timer.setTimeInMillis(millis);
        return DateUtils.formatDate(timer.getTime(), pattern);
    }

    /**
     * 将一个时区的日期时间字符串转换为另一个时区的日期时间字符串。<br>
     *
     * @param date       时间, 2012-04-29 22:01:23类似形式
     * @param fromPattern 格式，2012-04-29 22:01:23类似形式
     * @param fromZoneID 时区ID，"GMT+8:00"/"EST"/“UTC”等形式
     * @param toZoneID   时区ID，"GMT+8:00"/"EST"/UTC”等形式
     * */
    private static String convertTimeZone(String date, String fromPattern,
                                          String fromZoneID, String toZoneID) {
        if (StringUtils.isEmpty(date)) {
            return "";
        }

        String timeStr = "0";
        SimpleDateFormat ALWAYS_PARSER = new SimpleDateFormat(fromPattern);

        ALWAYS_PARSER.setTimeZone(TimeZone.getTimeZone(fromZoneID));
        Date time;
        try {
            time = ALWAYS_PARSER.parse(date);
        } catch (ParseException e) {
            return timeStr;
        }
        ALWAYS_PARSER.setTimeZone(TimeZone.getTimeZone(toZoneID));
        timeStr = ALWAYS_PARSER.format(time);

        return timeStr;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static Date parseDate(String dateString, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 判断给定时刻是否在指定分钟之内
     *
     * @param oldMillis     开始时刻
     * @param diffTimeLimit 分钟数
     */
    public static boolean isWithinMinutes(long oldMillis, long diffTimeLimit) {
        long now = System.currentTimeMillis();
        long diff = now - oldMillis;
        return diff < diffTimeLimit * 60L * 1000L;
    }

    /**
     * 判断当前时刻是否在给定时刻后指定分钟数内
     *
     * @param oldTimeStr    开始时刻
     * @param diffTimeLimit 分钟数
     */
    public static boolean isWithinMinutesOf(String oldTimeStr, long diffTimeLimit) {
        long oldMillis = parseTimeMillis(oldTimeStr, "yyyy-MM-dd HH:mm");
        long now = System.currentTimeMillis();
        long diff = now - oldMillis;
        return diff < diffTimeLimit * 60L * 1000L;
    }

    /**
     * 获取给定时刻起一分钟内剩余的毫秒数
     *
     * @param oldTimeStr    开始时刻的毫秒数
     * @return 剩余毫秒数，超过一分钟则为0
     */
    public static long getRemainingCooldown(long oldTimeStr) {
        long now = System.currentTimeMillis();
        long diff = now - oldTimeStr;
        return diff < 60000 ? 60000 - diff : 0;
    }

    public static String getNowDateTime() {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    /**
     * 将服务器的数据库时区的时间字符串转换为本地默认时区字符串
     */
    public static String convertToLocalTimeDefault(String dateStr) {
        return convertToLocalTime(dateStr, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 将服务器的数据库时区的时间字符串转换为本地默认时区字符串
     */
    public static String convertToLocalTime(String dateStr, String pattern) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }

        TimeZone localTimeZone = TimeZone.getDefault();
        String localTimeZoneId = "Asia/Shanghai";
        if (localTimeZone != null) {
            localTimeZoneId = localTimeZone.getID();
        }
        return convertTimeZone(dateStr, pattern, "Asia/Shanghai", localTimeZoneId);
    }

    public static long getElapsedMillis(String dateFromServer, String pattern) {
        Date beginDate = DateUtils.parseDate(dateFromServer, pattern);
        long nowMillis = System.currentTimeMillis();
        // parseDate returns null on failure; a date not matching pattern counts from the epoch, as
        // in parseTimeMillis, so it reads as long past.
        return nowMillis - (beginDate == null ? 0 : beginDate.getTime());
    }

    /**
     * 获取当前日期
     */
    public static String getCurrentDate() {
        String currDate = null;
        try {
            Calendar g = new GregorianCalendar();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            currDate = f.format(g.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currDate;
    }

    public static String formatTimestamp(String date) {
        if (StringUtils.isNotEmpty(date)) {
            // date must match "yyyy-MM-dd HH:mm:ss", else it gives "" as an empty date does; the
            // output is "MM-dd HH:mm".
            Date parsed = DateUtils.parseDate(date, "yyyy-MM-dd HH:mm:ss");
            return parsed == null ? "" : DateUtils.formatMinuteTime(parsed.getTime());
        }
        return "";
    }
}
