/*
 * Formats millisecond or second durations as clock-style text, formats dates with SimpleDateFormat
 * patterns, and parses colon-separated text back into seconds. Each duration formatter splits the
 * value into hours, minutes and seconds by integer division by 3,600,000 and 60,000, then differs
 * in rounding, padding and which fields it shows. formatMillis and formatDurationWithUnits round
 * leftover milliseconds and carry into minutes and hours; the others truncate or print fractional
 * seconds. The text variants parse a string and delegate to formatMillis, and
 * formatDurationWithUnits takes its unit labels from string resources via IoUtils2. Date helpers
 * build a new SimpleDateFormat per call and return "" when formatting fails.
 */
package app.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.common.unit.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * Boxes the int so the call resolves to the Long overload.
     */
    public static String formatMillis(int duration) {
        Long ldur = new Long(duration);
        return formatMillis(ldur);
    }

    /**
     * Null gives "". Leftover milliseconds above 500 add a second: 1501 gives "00:02" but 1500
     * gives "00:01". Any nonzero remainder that would show 0 seconds shows 1, so 300 gives
     * "00:01".
     */
    public static String formatMillis(Long duration) {
        if (duration == null) {
            return "";
        }
        long total = duration.longValue();
        Date date = new Date(total);
        long hours = total / (1000 * 60 * 60);
        long minutes = (total - hours * 60 * 60 * 1000) / (1000 * 60);
        long seconds = (total - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000;
        if (duration % 1000 <= 500) {

        } else {
            seconds += 1;//小数点后大于500的进一位
        }
        if (seconds == 0 && (duration % 1000) != 0) {
            seconds = 1;//不能为0
        }
        // Carries after rounding: 59600 ms gives 59+1 = 60 seconds, so "01:00"; 3599600 ms carries
        // twice to "01:00:00".
        if (seconds == 60) { seconds = 0; minutes += 1; }
        if (minutes == 60) { minutes = 0; hours += 1; }
        String hs;
        String ms;
        String ss;
        // Hours are omitted when zero; minutes and seconds always have two digits.
        if (hours == 0) {
            hs = "";
        } else {
            hs = (hours >= 10) ? hours + ":" : "0" + hours + ":";
        }
        if (minutes == 0) {
            ms = "00";
        } else {
            ms = (minutes >= 10) ? minutes + "" : "0" + minutes + "";
        }
        if (seconds == 0) {
            ss = "00";
        } else {
            ss = (seconds >= 10) ? seconds + "" : "0" + seconds + "";
        }
        return hs + ms + ":" + ss;
    }

    /**
     * Same rounding and carry as formatMillis, with unit labels in place of colons; minutes and
     * seconds appear even when zero, so 61000 gives "01" + minute_unit + "01" + second_unit.
     * Non-positive input gives "".
     */
    public static String formatDurationWithUnits(Context context, long duration) {
        String dur = "";
        if (duration <= 0) {
            return dur;
        }
        long hours = duration / (1000 * 60 * 60);
        long minutes = (duration - hours * 60 * 60 * 1000) / (1000 * 60);
        long seconds = (duration - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000;
        if (duration % 1000 <= 500) {

        } else {
            seconds += 1;//小数点后大于500的进一位
        }
        if (seconds == 0 && (duration % 1000) != 0) {
            seconds = 1;//不能为0
        }
        if (seconds == 60) { seconds = 0; minutes += 1; }
        if (minutes == 60) { minutes = 0; hours += 1; }
        String hs;
        String ms;
        String ss;
        String hour_unit = IoUtils2.getStringResource(context, R.string.hour_unit);
        if (hours == 0) {
            hs = "";
        } else {
            hs = (hours >= 10) ? hours + hour_unit : "0" + hours + hour_unit;
        }
        String minute_unit = IoUtils2.getStringResource(context, R.string.minute_unit);
        if (minutes == 0) {
            ms = "00" + minute_unit;
        } else {
            ms = (minutes >= 10) ? minutes + minute_unit : "0" + minutes + minute_unit;
        }
        String second_unit = IoUtils2.getStringResource(context, R.string.second_unit);
        if (seconds == 0) {
            ss = "00" + second_unit;
        } else {
            ss = (seconds >= 10) ? seconds + second_unit : "0" + seconds + second_unit;
        }
        return hs + ms + ss;
    }

    /**
     * Always shows hours and truncates partial seconds: 3723999 gives "01:02:03". Non-positive
     * input gives "".
     */
    public static String formatDuration(long duration) {
        String dur = "";
        if (duration <= 0) {
            return dur;
        }
        long hours = duration / (1000 * 60 * 60);
        long minutes = (duration - hours * 60 * 60 * 1000) / (1000 * 60);
        long seconds = (long) ((duration - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000.0);
        String hs;
        String ms;
        String ss;
        if (hours < 10) {
            hs = "0" + hours + ":";
        } else {
            hs = hours + ":";
        }
        if (minutes < 10) {
            ms = "0" + minutes + ":";
        } else {
            ms = minutes + ":";
        }
        if (seconds < 10) {
            ss = "0" + seconds;
        } else {
            ss = seconds + "";
        }
        return hs + ms + ss;
    }

    /**
     * Prints only the seconds within the current minute; hours and minutes are computed but
     * dropped, so 61500 gives "1.5s". String.format uses the default locale's decimal separator.
     */
    public static String formatSecondsOneDecimal(long duration) {
        String dur = "";
        if (duration <= 0) {
            return dur;
        }
        long hours = duration / (1000 * 60 * 60);
        long minutes = (duration - hours * 60 * 60 * 1000) / (1000 * 60);
        float seconds = (float) ((duration - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000.0);
        String text = String.format("%.1f", seconds);
        dur = text + "s";
        return dur;
    }

    /**
     * Reads the text as whole seconds: "75" becomes 75000 ms and "01:15". Empty or non-numeric
     * text gives "00:00". The long is boxed, selecting formatMillis(Long).
     */
    public static String formatSecondsText(String duration) {
        String str = "00:00";
        if (TextUtils.isEmpty(duration)) {
            return str;
        }
        try {
            long dur = Long.parseLong(duration) * 1000;
            str = formatMillis(dur);
        } catch (Exception e) {
            str = "00:00";
        }
        return str;
    }

    /**
     * Hours unpadded and omitted when zero, minutes two digits, seconds with two decimals padded
     * below 10: 65250 gives "01:05.25", 3605000 gives "1:00:05.00".
     */
    public static String formatClock(long duration) {
        String dur = "";
        if (duration <= 0) {
            return dur;
        }
        long hours = duration / (1000 * 60 * 60);
        long minutes = (duration - hours * 60 * 60 * 1000) / (1000 * 60);
        float seconds = (float) ((duration - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000.0);
        String ss = String.format("%.2f", seconds);
        if (seconds < 10) {
            ss = "0" + ss;
        }
        String hs;
        String ms;
        if (hours == 0) {
            hs = "";
        } else {
            hs = hours + ":";
        }
        if (minutes < 10) {
            ms = "0" + minutes + ":";
        } else {
            ms = minutes + ":";
        }
        return hs + ms + ss;
    }

    /**
     * Only the seconds within the current minute, two decimals, padded below 10: 65250 gives
     * "05.25".
     */
    public static String formatSecondsFraction(long duration) {
        String dur = "";
        if (duration <= 0) {
            return dur;
        }
        long hours = duration / (1000 * 60 * 60);
        long minutes = (duration - hours * 60 * 60 * 1000) / (1000 * 60);
        float seconds = (float) ((duration - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000.0);
        String text = String.format("%.2f", seconds);
        if (seconds < 10) {
            dur = "0" + text;
        } else {
            dur = text;
        }
        return dur;
    }

    /**
     * Same as formatSecondsText, but the text is already in milliseconds.
     */
    public static String formatMillisText(String duration) {
        String str = "00:00";
        if (TextUtils.isEmpty(duration)) {
            return str;
        }
        try {
            long dur = Long.parseLong(duration);
            str = formatMillis(dur);
        } catch (Exception e) {
            str = "00:00";
        }
        return str;
    }

    /**
     * Returns "" when the pattern is invalid or formatting throws.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(Date date, String format) {
        String dateString = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            dateString = sdf.format(date);
        } catch (Exception e) {
            return "";
        }
        return dateString;
    }

    public static String currentDateChinese() {
        String dateString = "";
        try {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            dateString = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static String currentMonthDayChinese() {
        String dateString = "";
        try {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
            dateString = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static String currentDateTime() {
        String dateString = "";
        try {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateString = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Timestamps at or before the epoch give "".
     */
    public static String formatTimestamp(long timeStamp, String format) {
        String dateString = "";
        if (timeStamp <= 0) {
            return dateString;
        }
        try {
            Date dateTime = new Date(timeStamp);
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            dateString = sdf.format(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static String formatNow(String format) {
        if (TextUtils.isEmpty(format)) {
            // The default pattern uses dashes and an underscore instead of colons and spaces.
            format = "yyyy-MM-dd_HH-mm-ss";
        }
        String dateString = "";
        try {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            dateString = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Zero gives "00:00.00"; hours appear only when nonzero, minutes always as two digits.
     */
    public static String formatDurationPrecise(long duration) {
        if (duration == 0) {
            return "00:00.00";
        }
        Date date = new Date(duration);
        long hours = duration / (1000 * 60 * 60);
        String hs;
        if (hours < 10) {
            hs = "0" + hours;
        } else {
            hs = hours + "";
        }
        long minutes = (duration - hours * 60 * 60 * 1000) / (1000 * 60);
        String ms;
        if (minutes < 10) {
            ms = "0" + minutes;
        } else {
            ms = minutes + "";
        }
        String ss;
        float seconds = (float) ((duration - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000.0);
        ss = String.format("%.2f", seconds);
        // Four characters or fewer means seconds below 10: "5.25" becomes "05.25", so 3725500 ms
        // gives "01:02:05.50".
        if (ss.length() <= 4) {
            ss = "0" + ss;
        }
        String str = "";
        str += (hours == 0) ? "" : hs + ":";
        str += (minutes == 0) ? "00:" : ms + ":";
        str += ss;
        return str;
    }

    /**
     * Returns seconds: "1:02:03" gives 3723, "2:05" gives 125, "" gives 0, and four or more fields
     * give 0. Non-numeric fields throw NumberFormatException and null input throws on isEmpty.
     */
    public static long parseDuration(String duration) {
        if (duration.isEmpty()) {
            return 0;
        }
        // "hh:mm:ss", "mm:ss" or "ss" to seconds
        String[] hourMinuteSecond = duration.split(":");
        if (hourMinuteSecond.length == 3) {
            return Integer.parseInt(hourMinuteSecond[0]) * 3600 + Integer.parseInt(hourMinuteSecond[1]) * 60 + Integer.parseInt(hourMinuteSecond[2]);
        } else if (hourMinuteSecond.length == 2) {
            return Integer.parseInt(hourMinuteSecond[0]) * 60 + Integer.parseInt(hourMinuteSecond[1]);
        } else if (hourMinuteSecond.length == 1) {
            return Integer.parseInt(hourMinuteSecond[0]);
        }
        return 0;
    }

}
