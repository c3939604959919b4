/*
 * Gives the current time in three forms: whole Unix seconds, the same seconds as a decimal string,
 * and a local date-time text.
 */
package com.oblalio.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。
 */
public class TimeUtil {

    /**
     * 当前 unix 时间（秒）。
     */
    public static long unixTime() {
        // Integer division drops the milliseconds, so 1700000000999 ms gives 1700000000.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 当前 unix 时间（秒）的字符串，请求参数 time 用。
     */
    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }

    /**
     * 当前日期时间，如 2024-01-31 08:30:00，用于日志。
     */
    public static String nowDateTime() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. HH is
        // the 24-hour clock in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
