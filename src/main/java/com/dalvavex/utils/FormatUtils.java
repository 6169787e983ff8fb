/*
 * Turns timestamps, durations, byte counts and item counts into short display strings, mostly with
 * Chinese units. The relative-time methods measure against System.currentTimeMillis at call time,
 * so the same input gives different text as time passes. Date text comes from shared static
 * SimpleDateFormat instances, which use the default locale and time zone. Several of the public
 * entry points only delegate to another method here with a fixed flag.
 */
package com.dalvavex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Pair;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FormatUtils {
    /**
     * Fixed 30-day month and 365-day year, used only by formatTimeAgo. The int product before the
     * 1000L factor (at most 31,536,000) fits in an int.
     */
    private static final long MONTH_MILLIS = 30 * 24 * 60 * 60 * 1000L;
    private static final long YEAR_MILLIS = 365 * 24 * 60 * 60 * 1000L;

    private static final String FORMAT_1F = "%.1f";
    private static final String FORMAT_2F = "%.2f";
    private static final String FORMAT_0F = "%.0f";

    /**
     * HH is the 24-hour clock, so 14:05 prints as "14:05" and not "02:05".
     */
    private static final SimpleDateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("HH:mm");

    private static final SimpleDateFormat MONTH_DAY_TIME_FORMAT= new SimpleDateFormat("MM-dd HH:mm");

    private static final SimpleDateFormat FULL_TIME_FORMAT= new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static final SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy");

    private static final SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MM-dd");

    private static final SimpleDateFormat YEAR_MONTH_FORMAT = new SimpleDateFormat("yyyy-MM");

    public static String formatTimestamp(long beforeTime) {
        long currentTime = System.currentTimeMillis();
        // Compares calendar years as text. A time on 31 December seen on 1 January therefore gets
        // the full "yyyy-MM-dd HH:mm" form.
        if (YEAR_FORMAT.format(beforeTime).equals(YEAR_FORMAT.format(currentTime))) {
            return MONTH_DAY_TIME_FORMAT.format(beforeTime);
        } else {
            return FULL_TIME_FORMAT.format(beforeTime);
        }
    }

    public static String formatRelativeTime(long beforeTime) {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - beforeTime;
        // A future timestamp makes timeDiff negative and also lands here.
        if (timeDiff <= 60 * 1000L) {
            return "刚刚";
        } else if (timeDiff <= 60 * 60 * 1000L) {
            // Truncates to whole units. A diff of 59.9 minutes shows as 59, and 90 minutes
            // (5,400,000 ms) falls to the next branch and shows as "1小时前".
            return timeDiff / (60 * 1000) + "分钟前";
        } else if (timeDiff <= 24 * 60 * 60 * 1000L) {
            return timeDiff / (60 * 60 * 1000L) + "小时前";
        } else if (beforeTime >= startOfDay(currentTime, 1)) {
            return "昨天" + HOUR_MINUTE_FORMAT.format(beforeTime);
        } else if (beforeTime >= startOfDay(currentTime, 2)) {
            return "前天" + HOUR_MINUTE_FORMAT.format(beforeTime);
        } else if (YEAR_FORMAT.format(beforeTime).equals(YEAR_FORMAT.format(currentTime))) {
            return MONTH_DAY_TIME_FORMAT.format(beforeTime);
        } else {
            return FULL_TIME_FORMAT.format(beforeTime);
        }
    }

    /**
     * Returns local midnight of the given time's day, moved back daysBefore days. Calendar.add
     * carries across month and year boundaries.
     */
    private static long startOfDay(long time, int daysBefore) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -daysBefore);
        return calendar.getTimeInMillis();
    }

    /**
     * Input is in seconds and truncated to one unit: 3700 gives "1小时", 125 gives "2分钟".
     */
    public static String formatDuration(long duration) {
        if (duration >= 60 * 60) {
            return duration / 3600 + "小时";
        } else if (duration >= 60)  {
            return duration / 60  + "分钟";
        } else {
            return duration + "秒";
        }
    }

    public static String formatRelativeDate(long beforeTime) {
        return formatRelativeDateOptional(beforeTime, false);
    }

    /**
     * Each step divides by the unit of its band. 10 days gives 10/7 = "1周前", exactly 30 days gives
     * "4周前", and 400 days gives 400/364 = "1年前", because the year divisor is 52 weeks.
     */
    public static String formatTimeAgo(long timestamp) {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - timestamp;
        if (timeDiff <= 60 * 1000L) {
            return timeDiff / 1000L + "秒前";
        } else if (timeDiff <= 60 * 60 * 1000L) {
            return timeDiff / (60 * 1000L) + "分钟前";
        } else if (timeDiff <= 24 * 60 * 60 * 1000L) {
            return timeDiff / (60 * 60 * 1000L) + "小时前";
        } else if (timeDiff <= 7 * 24 * 60 * 60 * 1000L) {
            return timeDiff / (24 * 60 * 60 * 1000L) + "天前";
        } else if (timeDiff <= MONTH_MILLIS) {
            return timeDiff / (7 * 24 * 60 * 60 * 1000L) + "周前" ;
        } else if (timeDiff <= YEAR_MILLIS) {
            return timeDiff / MONTH_MILLIS + "个月前";
        } else {
            return timeDiff / (52 * 7 * 24 * 60 * 60 * 1000L) + "年前";
        }
    }

    /**
     * When needHide is true, anything older than 24 hours becomes an empty string. Otherwise the
     * same year shows "MM-dd" and other years show "yyyy-MM".
     */
    public static String formatRelativeDateOptional(long beforeTime, boolean needHide) {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - beforeTime;
        if (timeDiff <= 60 * 1000L) {
            return "刚刚";
        } else if (timeDiff <= 60 * 60 * 1000L) {
            return timeDiff / (60 * 1000) + "分钟前";
        } else if (timeDiff <= 24 * 60 * 60 * 1000L) {
            return timeDiff / (60 * 60 * 1000L) + "小时前";
        } else if (!needHide) {
            if (YEAR_FORMAT.format(beforeTime).equals(YEAR_FORMAT.format(currentTime))) {
                return MONTH_DAY_FORMAT.format(beforeTime);
            } else {
                return YEAR_MONTH_FORMAT.format(beforeTime);
            }
        } else {
            return "";
        }
    }

    /**
     * 作用：提取字符串中的数字
     */
    public static String extractDigits(String s){
        StringBuilder stringBuilder = new StringBuilder();
        int len = s.length();
        for(int i = 0; i < len; i++){
            char ch = s.charAt(i);
            if(ch >= '0' && ch <= '9'){
                stringBuilder.append(ch);
            }
        }
        // Keeps only ASCII digits in order: "a1b2" gives "12", and a string with no digits gives
        // "0".
        return stringBuilder.length() <= 0 ? "0" : stringBuilder.toString();
    }

    @SuppressLint("DefaultLocale")
    public static String formatFileSizeTwoDecimals(long fileS) {
        String fileSizeString;
        String twoFlow = "%.2f";
        // At most 1024 stays in bytes. Up to 10240 prints as whole truncated KB, so 5000 gives
        // "4KB". Larger values go to MB as a float. Above 900 MB they switch to G, so
        // 1,048,576,000 bytes, which is 1000 MB, gives "0.98G". Every branch uses two decimals.
        if (fileS <= 1024) {
            fileSizeString = fileS + "B";
        } else if (fileS <= 10240) {
            fileSizeString = fileS / 1024 + "KB";
        } else {
            float size = (float)fileS * 1.0F / (1024 * 1024);
            String fileSizeUnit = "M";
            if (size > 900.0F) {
                size = size / 1024.0F;
                fileSizeUnit = "G";
            }
            if (size < 1.0F) {
                fileSizeString = String.format(twoFlow, size) + fileSizeUnit;
            } else if (size < 10.0F) {
                fileSizeString = String.format(twoFlow, size) + fileSizeUnit;
            } else if (size < 100.0F) {
                fileSizeString = String.format(twoFlow, size) + fileSizeUnit;
            } else {
                fileSizeString = String.format(twoFlow, size) + fileSizeUnit;
            }
        }
        return fileSizeString;
    }

    /**
     * Same thresholds as formatFileSizeTwoDecimals, but with one decimal in every branch: 20480
     * bytes gives "0.0M".
     */
    public static String formatFileSizeOneDecimal(long fileS) {
        String fileSizeString;
        String oneFlow = "%.1f";
        if (fileS <= 1024) {
            fileSizeString = fileS + "B";
        } else if (fileS <= 10240) {
            fileSizeString = fileS / 1024 + "KB";
        } else {
            float size = (float)fileS * 1.0F / (1024 * 1024);
            String fileSizeUnit = "M";
            if (size > 900.0F) {
                size = size / 1024.0F;
                fileSizeUnit = "G";
            }
            if (size < 1.0F) {
                fileSizeString = String.format(oneFlow, size) + fileSizeUnit;
            } else if (size < 10.0F) {
                fileSizeString = String.format(oneFlow, size) + fileSizeUnit;
            } else if (size < 100.0F) {
                fileSizeString = String.format(oneFlow, size) + fileSizeUnit;
            } else {
                fileSizeString = String.format(oneFlow, size) + fileSizeUnit;
            }
        }
        return fileSizeString;
    }

    /**
     * 格式化存储容量单位
     *
     * @param fileS
     *            磁盘容量（字节值）
     * @return 格式化后的磁盘容量字符串
     */
    public static String formatFileSizeAdaptive(long fileS) {
        String fileSizeString;
        String twoFlow = "%.2f";
        String oneFlow = "%.1f";
        String noneFlow = "%.0f";
        if (fileS <= 1024) {
            fileSizeString = fileS + "B";
        } else if (fileS <= 10240) {
            fileSizeString = fileS / 1024 + "KB";
        } else {
            float size = (float)fileS * 1.0F / (1024 * 1024);
            String unit = "M";
            if (size > 900.0F) {
                size = size / 1024.0F;
                unit = "G";
            }
            if (size < 1.0F) {
                fileSizeString = String.format(twoFlow, size) + unit;
            } else if (size < 10.0F) {
                fileSizeString = String.format(twoFlow, size) + unit;
            } else if (size < 100.0F) {
                fileSizeString = String.format(oneFlow, size) + unit;
            } else {
                fileSizeString = String.format(noneFlow, size) + unit;
            }
        }
        return fileSizeString;
    }

    public static String formatSeconds(int seconds) {
        int ss = seconds % 60;
        int mm = (seconds / 60) % 60;
        int hh = seconds / 3600;
        // Hours appear only from 3600 seconds up and are not capped at 24: 3725 gives "01:02:05",
        // and 125 gives "02:05".
        return hh > 0 ? String.format("%02d:%02d:%02d", hh, mm, ss) : String.format("%02d:%02d", mm, ss);
    }

    public static String formatSecondsWithHours(boolean deci, int seconds) {

        int ss=seconds%60;
        int mm=(seconds/60)%60;
        int hh=seconds/3600;
        // When deci is false, hours are dropped rather than folded into minutes: 3725 gives
        // "02:05".
        return deci ? String.format("%02d:%02d:%02d", hh, mm, ss) : String.format("%02d:%02d", mm, ss);
    }

    /**
     * 格式化媒体文件时间长度
     * @param seconds 以秒为单位的时间长度
     * @return 超过一天返回“超过一天”，否则按小时、分、秒拼接
     */
    public static String formatDurationChinese(int seconds) {
        // The comparison is strict, so exactly 86400 seconds still prints "24小时0分0秒". For example,
        // 3725 gives "1小时2分5秒".
        if (seconds > 3600*24) {
            return "超过一天";
        }
        if (seconds < 60) {
            return seconds+"秒";
        }
        else if (seconds < 3600) {
            return (seconds/60)+"分"
                    +(seconds%60)+"秒";
        }
        return (seconds/3600)+"小时"
                +((seconds%3600)/60) + "分"
                + (seconds%60)+"秒";
    }

    public static String formatCount(long count, String formatWan, String formatYi) {
        return formatCountTrimmed(count, formatWan, formatYi);
    }

    /**
     * In the wan branch, formatWan receives a long, so it needs an integer pattern such as
     * CountUnits.FORMAT_WAN_INT. 15,000 truncates to 1. formatYi receives a one-decimal string
     * instead. Zero and negative counts are printed as they are.
     */
    public static String formatCountRaw(long count, String formatWan, String formatYi) {
        String temp;
        if (count < 10000L) {
            temp = String.valueOf(count);
        } else if (count >= 10000L && count < 100000000L) {
            count /= 10000L;
            temp = String.format(formatWan, count);
        } else {
            float temp2 = count * 1.0F / 100000000.0F;
            temp = String.format("%.1f", temp2);
            temp = String.format(formatYi, temp);
        }
        return temp;
    }

    public static String formatCountTrimmed(long count, String formatWan, String formatYi) {
        String temp;
        float temp2;
        int index;
        // Zero and negative counts both give "0".
        if (count <= 0) {
            return String.valueOf(0);
        } else if (count < 10000L) {
            temp = String.valueOf(count);
        } else if (count >= 10000L && count < 100000000L) {
            temp2 = count * 1.0F / 10000.0F;
            temp = String.format("%.1f", temp2);
            // Strips a ".0" left by rounding: 20,000 gives "2" and 15,000 gives "1.5". 99,999,999
            // rounds to "10000.0" and becomes "10000".
            if (temp.endsWith(".0"))
            {
                temp = temp.substring(0, temp.indexOf(".0"));
            }
            temp = String.format(formatWan, temp);
        } else {
            float temp3 = count * 1.0F / 100000000.0F;
            temp = String.format("%.2f", temp3);
            // Only ".00" is stripped, so 150,000,000 stays "1.50" before formatYi is applied. Both
            // patterns in this method receive strings.
            if (temp.endsWith(".00"))
            {
                index = temp.indexOf(".00");
                temp = temp.substring(0, index);
            }
            temp = String.format(formatYi, temp);
        }
        return temp;
    }

    /**
     * 格式化存储容量单位
     *
     * @param context
     *            上下文环境
     * @param size
     *            磁盘容量（字节值）
     * @return 格式化后的磁盘容量字符串
     */
    public static String formatFileSize(Context context, long size) {
        // The context argument is not used on this path. Full unit names are chosen because the
        // flag is false.
        return formatFileSizeWithUnit(context, size, false);
    }

    public static String formatFileSizeWithUnit(Context context, long size, boolean hasSimpleUnit) {
        Pair<String, String> pair = splitFileSizeWithMode(size, hasSimpleUnit);
        return pair.first + pair.second;
    }

    public static Pair<String, String> splitFileSize(long size) {
        return splitFileSizeWithMode(size, false);
    }

    /**
     * Divides by 1024 while the value is above 900, up to PB. 1,000,000 bytes becomes 976.6 K,
     * then 0.95 MB, giving ("0.95", "MB"), or ("0.95", "M") with short units.
     */
    public static Pair<String, String> splitFileSizeWithMode(long size, boolean hasSimpleUnit) {
        float temp = size;
        String unit = "B";
        if (temp > 900.0F)
        {
            unit = hasSimpleUnit? "K" : "KB";
            temp /= 1024.0F;
        }
        if (temp > 900.0F)
        {
            unit = hasSimpleUnit? "M" : "MB";
            temp /= 1024.0F;
        }
        if (temp > 900.0F)
        {
            unit = hasSimpleUnit? "G" : "GB";
            temp /= 1024.0F;
        }
        if (temp > 900.0F)
        {
            unit = hasSimpleUnit? "T" : "TB";
            temp /= 1024.0F;
        }
        if (temp > 900.0F)
        {
            unit = hasSimpleUnit? "P" : "PB";
            temp /= 1024.0F;
        }

        String forFlow;
        // Values below 1 always get two decimals. With short units, the number of decimals then
        // drops to one below 100 and to none from 100 up. Full units always use two.
        if (temp < 1.0F)
            forFlow = "%.2f";
        else if (temp < 100.0F) {
            forFlow = hasSimpleUnit?  "%.1f" : "%.2f";
        } else {
            forFlow = hasSimpleUnit? "%.0f" : "%.2f";
        }
        String result = String.format(forFlow, temp);
        return new Pair<>(result, unit);
    }

    public static String formatSystemFileSize(Context context, long fileSizeLong) {
        // Removes every "B" from the platform's localized size text, whatever unit it uses.
        return Formatter.formatFileSize(context, fileSizeLong).replaceAll("B","");
    }

    public static String formatWanCount(long count) {
        if (count < 10000L)
        {
            return count + "";
        }
        else if (count == 0)
        {
            return "1W";
        }
        else
        {
            // Counts of 10,000 and up are divided by ten thousand with one decimal: 12,345 gives
            // "1.2W". Counts below 10,000, negatives included, are printed as they are.
            float temp = count / 10000f;
            return String.format("%.1fW", temp);
        }
    }

    public static String formatChineseNumber(String value){
        if(TextUtils.isEmpty(value)){
            return "0";
        }

        try {
            // Text that is not an int, or is out of int range, throws here and is turned into "0"
            // by the catch.
            int result = Integer.parseInt(value);

            if (result < 0) {
                return "0";
            } else if (result >= 0 && result < 1000) {
                return String.valueOf(result);
            } else if (result >= 1000 && result < 10000) {
                if (result % 1000 == 0) {
                    return String.format("%1$d" + "千", result / 1000);
                } else {
                    // The decimal is truncated, not rounded: 1500 gives "1.5千" and 1999 gives
                    // "1.9千". Exact thousands such as 3000 take the branch above and give "3千".
                    BigDecimal bigDecimal = new BigDecimal(String.valueOf(result / 1000.0));
                    return String.format("%1$s" + "千", bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).toString());
                }
            } else {
                if (result % 10000 == 0) {
                    return String.format(CountUnits.FORMAT_WAN_INT, result / 10000);
                } else {
                    // The same truncation in ten-thousands: 125,000 gives "12.5万", and 50,000
                    // gives "5万" through the integer pattern.
                    BigDecimal bigDecimal = new BigDecimal(String.valueOf(result / 10000.0));
                    return String.format(CountUnits.FORMAT_WAN, bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).toString());
                }
            }

        }catch (Exception e){
            return "0";
        }
    }

    /**
     * Patterns used as format strings for counts. The %1$d pattern needs an integer argument, and
     * the %1$s patterns take strings.
     */
    public class CountUnits
    {
        public static final String FORMAT_WAN_INT = "%1$d" + "万";
        public static final String FORMAT_WAN = "%1$s" + "万";
        public static final String FORMAT_WAN_SHORT = "%1$s" + "万";
        public static final String FORMAT_YI = "%1$s" + "亿";
    }
}
