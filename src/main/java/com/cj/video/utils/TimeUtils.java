/*
 * Turns a millisecond timestamp into a Chinese relative-time label by comparing it with the
 * current time. It uses fixed buckets from minutes up to weeks, and past four weeks shows a
 * calendar date, omitting the year when it matches the current one. formatRelativeSeconds scales
 * seconds to milliseconds first.
 */
package com.cj.video.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间工具类
 */
public class TimeUtils {

    public static final long MINUTE_MILLIS = 60 * 1000;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    public static final long WEEK_MILLIS = 7 * DAY_MILLIS;
    /**
     * Months and years are fixed approximations of 30 and 360 days.
     */
    public static final long MONTH_MILLIS = 30 * DAY_MILLIS;
    public static final long YEAR_MILLIS = 12 * MONTH_MILLIS;

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy年MM月");

    /**
     * 将时间戳格式化为相对时间
     * @param timestamp 时间戳（毫秒）
     * @return 格式化后的时间字符串，例如："1小时前"
     */
    public static String formatRelativeTime(long timestamp) {
        Calendar currentCal = Calendar.getInstance();
        Calendar postCal = Calendar.getInstance();
        postCal.setTimeInMillis(timestamp);

        int currentYear = currentCal.get(Calendar.YEAR);
        int postYear = postCal.get(Calendar.YEAR);
        int postMonth = postCal.get(Calendar.MONTH) + 1; // 月份从0开始，需要加1
        int postDay = postCal.get(Calendar.DAY_OF_MONTH);

        long currentTimeMillis = currentCal.getTimeInMillis();
        // A timestamp in the future gives a negative diff, which lands in the "刚刚" branch.
        long diff = currentTimeMillis - timestamp;

        // 1分钟内
        if (diff < MINUTE_MILLIS) {
            return "刚刚";
        }

        // 1分钟到1小时内
        if (diff < HOUR_MILLIS) {
            return (diff / MINUTE_MILLIS) + "分钟前";
        }

        // 1小时到1天内
        if (diff < DAY_MILLIS) {
            // Integer division floors: a diff of 5,400,000 ms (90 minutes) gives 5,400,000 /
            // 3,600,000 = 1, so "1小时前".
            return (diff / HOUR_MILLIS) + "小时前";
        }

        // 1天到1周内
        if (diff < WEEK_MILLIS) {
            return (diff / DAY_MILLIS) + "天前";
        }

        // 1周到4周内
        if (diff < 4 * WEEK_MILLIS) {
            // Covers 7 to 27 days; a 20-day diff gives 20 / 7 = 2, so "2周前".
            return (diff / WEEK_MILLIS) + "周前";
        }

        // 4周以上（跨年判断）
        if (postYear == currentYear) {
            // 今年内显示0月00日
            return postMonth + "月" + postDay + "日";
        } else {
            // 跨年显示0000年0月
            return postYear + "年" + postMonth + "月";
        }
    }

    /**
     * 支持直接传入秒级时间戳
     * @param timestampInSeconds 时间戳（秒）
     * @return 格式化后的时间字符串
     */
    public static String formatRelativeSeconds(long timestampInSeconds) {
        // Expects whole seconds; a millisecond value passed here is scaled again into a far-future
        // time and shows as "刚刚".
        return formatRelativeTime(timestampInSeconds * 1000);
    }
}
