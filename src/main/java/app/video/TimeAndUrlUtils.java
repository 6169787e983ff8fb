/*
 * Static helpers that turn a millisecond timestamp into a Chinese relative-time label, parse
 * counts such as "1.2万次" into numbers, and coerce URLs to https. normalizeUrl builds on
 * httpToHttps, and none of them keeps state.
 */
package app.video;

import android.text.TextUtils;

/**
 * 多功能工具类（时间格式化、字符串处理、URL处理、数字转换）
 */
public class TimeAndUrlUtils {
    // 按周显示的时间差上限（31天）
    private static final long WEEK_RANGE_MS = 2678400000L;
    // 按月显示的时间差上限（365天）
    private static final long MONTH_RANGE_MS = 31536000000L;
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";

    /**
     * 格式化时间：将时间戳转换为“X天前/X小时前/X分钟前/X秒前”
     * @param time 目标时间戳（毫秒级）
     * @return 格式化后的相对时间字符串
     */
    public static String formatTimeAgo(long time) {
        final long MINUTE_MS = 60 * 1000;       // 1分钟毫秒数
        final long HOUR_MS = MINUTE_MS * 60;    // 1小时毫秒数
        final long DAY_MS = HOUR_MS * 24;       // 1天毫秒数
        final long WEEK_MS = DAY_MS * 7;        // 1周毫秒数
        final long MONTH_MS = DAY_MS * 30;      // 1月毫秒数（按30天计算）

        long now = System.currentTimeMillis();
        long diffMs = now - time;  // 计算时间差

        // Thresholds are inclusive and checked from smallest up; a time in the future gives a
        // negative diffMs, which also lands here.
        if (diffMs <= MINUTE_MS) {
            return (diffMs / 1000) + "秒前";
        } else if (diffMs <= HOUR_MS) {
            return (diffMs / MINUTE_MS) + "分钟前";
        } else if (diffMs <= DAY_MS) {
            return (diffMs / HOUR_MS) + "小时前";
        } else if (diffMs <= WEEK_MS) {
            return (diffMs / DAY_MS) + "天前";
        } else if (diffMs <= WEEK_RANGE_MS) {
            return (diffMs / WEEK_MS) + "周前";
        } else if (diffMs <= MONTH_RANGE_MS) {
            // Months are 30-day blocks: 200 days gives 6个月前, while 360 to 365 days yield 12 and
            // print 1年前.
            int months = (int) (diffMs / MONTH_MS);
            return months >= 12 ? "1年前" : months + "个月前";
        } else {
            // Past 365 days, years are 364-day blocks: 400 days gives 1年前 and 730 days 2年前.
            return (diffMs / (DAY_MS * 364)) + "年前";  // 按364天计一年
        }
    }

    /**
     * 解析带单位的计数字符串（如“1.2万”“3千”）为数字
     * @param countStr 计数字符串
     * @return 解析后的数字（解析失败返回0）
     */
    public static long parseCount(String countStr) {
        long result = 0;
        if (TextUtils.isEmpty(countStr)) {
            return result;
        }

        try {
            // 处理“xx次”格式（截取次前面的部分）
            if (countStr.indexOf("次") >= 0) {
                // Everything from 次 on is dropped, so "1.2万次" becomes "1.2万" before the unit
                // checks.
                countStr = countStr.substring(0, countStr.indexOf("次"));
            }

            // 移除非数字字符（保留数字和小数点）
            String pureNumStr = countStr.replaceAll("[^\\d.]+", "");

            // 处理带单位的情况
            if (countStr.contains("千")) {
                // Units are tested in the order 千, 万, 亿 on the text, while the number comes from
                // the stripped digits: "1.2万" gives 1.2 times 10000, or 12000. A string with no
                // digits, or a unitless decimal such as "1.5", throws inside the try and returns
                // 0.
                float num = Float.parseFloat(pureNumStr);
                result = (long) (num * 1_000);
            } else if (countStr.contains("万")) {
                float num = Float.parseFloat(pureNumStr);
                result = (long) (num * 10_000);
            } else if (countStr.contains("亿")) {
                float num = Float.parseFloat(pureNumStr);
                result = (long) (num * 100 * 1_000 * 1_000);  // 1亿=10000万=100000千
            } else {
                // 纯数字直接解析
                result = Long.parseLong(pureNumStr);
            }
        } catch (Exception e) {
            // 解析异常时返回默认值0
        }

        return result;
    }

    /**
     * 将HTTP URL转换为HTTPS（防空指针）
     * @param url 原始URL
     * @return 转换后的URL（非http协议则返回原URL）
     */
    public static String httpToHttps(String url) {
        if (url == null) {
            return null;
        }
        if (url.isEmpty()) {
            return url;
        }
        if (url.startsWith("http://")) {
            return "https://" + url.substring(7);  // 替换http://为https://
        }
        return url;
    }

    /**
     * 将协议相对URL（以“//”开头）转换为HTTPS URL
     * @param url 协议相对URL
     * @return 转换为HTTPS后的URL（非协议相对URL则返回原URL）
     */
    public static String protocolRelativeToHttps(String url) {
        // Unlike httpToHttps there is no null check, so url must be non-null.
        if (url.startsWith("//")) {
            return "https://" + url.substring(2);  // 替换//为https://
        }
        return url;
    }

    /**
     * 规范URL格式：移除多余的协议前缀，统一为HTTPS
     * @param url 原始URL
     * @return 格式化后的URL
     */
    public static String normalizeUrl(String url) {
        // 移除协议相对前缀“//”
        if (url.startsWith("//")) {
            url = url.substring(2);
        }

        // 处理协议前缀
        if (url.startsWith("http://")) {
            url = httpToHttps(url);  // 转换http为https
        } else if (!url.startsWith("https://")) {
            url = "https://" + url;  // 无协议前缀则添加https
        }

        return url;
    }
}
