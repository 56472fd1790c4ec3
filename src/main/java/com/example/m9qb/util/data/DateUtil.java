/*
 * Turns a Unix time in seconds into the seconds elapsed since then, as text.
 */
package com.example.m9qb.util.data;

public class DateUtil {

    /**
     * 从 time（秒）到现在经过的秒数
     */
    public static String getIntervalFromNowTime(long time) {
        return String.valueOf(System.currentTimeMillis() / 1000 - time);
    }
}
