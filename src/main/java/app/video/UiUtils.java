/*
 * Static helpers for the video UI: showing and hiding the soft keyboard, abbreviating counts in
 * units of 万 (ten thousand), formatting past times relative to now, and reading the navigation bar
 * height. Each method takes its inputs as arguments, and the two date formatters are the only
 * shared state.
 */
package app.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UiUtils {
    public static void showSoftKeyboard(Context context, View view) {
        if (context != null && view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            // The view is made focusable in touch mode and given focus first, because the keyboard
            // is opened for the focused view.
            view.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // Uses the view's window token, so the view must be attached to a window for the
                // hide to apply.
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 转换数字
     */
    public static String formatCount(String count) {
        // Empty input, negative values and text that does not parse all become "0".
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        try {
            int c = Integer.parseInt(count);
            if (c < 0) { //小于零则格式化成0
                return "0";
            } else if (c < 10000) { //小于一万则直接显示数字
                return String.valueOf(c);
            } else if (c % 10000 == 0) { //能整除
                // Exact multiples are printed without a decimal, e.g. 20000 gives "2万".
                return String.format("%1$s万", (c / 10000));
            }

            double num = ((double) c) / 10000;
            // Divides by ten thousand and truncates to one decimal instead of rounding, e.g. 12399
            // gives 1.2399, then 1.2.
            float f = Float.parseFloat(String.format("%1$s", new BigDecimal(String.valueOf(num)).setScale(1, BigDecimal.ROUND_DOWN).toString()));

            // A zero tenths digit drops the decimal, e.g. 10050 gives 1.0 and then "1万"; 12345
            // gives "1.2万".
            if (f * 10 % 10 == 0) { //能整除
                return String.format("%1$s万", (int) (f * 10) / 10);
            } else {
                return String.format("%1$s万", f);
            }
        } catch (Exception e) {
            return "0";
        }
    }

    public static String formatRelativeTime(long time, String fallback) {
        // A time of zero or less returns the caller's fallback text.
        if (time <= 0) {
            return fallback;
        }
        final long delta = System.currentTimeMillis() - time;

        // Times less than a minute old give "刚刚", and so do times in the future, whose delta is
        // negative.
        if (delta < 1000L * 60) {
            return "刚刚";
        } else if (delta < 1000L * 60 * 60) {
            // Whole units are truncated, e.g. 90 minutes gives "1小时前".
            return delta / (60 * 1000L) + "分钟前";
        } else if (delta < 1000L * 60 * 60 * 24) {
            return delta / (1000L * 60 * 60) + "小时前";
        }

        Date date = new Date();
        Date dateRevert = new Date(time);

        Calendar mCalendar = Calendar.getInstance();
        Calendar mCalendarRevert = Calendar.getInstance();
        mCalendar.setTime(date);
        mCalendarRevert.setTime(dateRevert);

        // Times older than a day show month and day when they are in the current calendar year,
        // and year-month-day otherwise.
        if (mCalendar.get(Calendar.YEAR) - mCalendarRevert.get(Calendar.YEAR) == 0) { //同一年
            return SHORT_DATE_FORMAT.format(dateRevert);
        }

        return FULL_DATE_FORMAT.format(dateRevert);

    }

    private static final SimpleDateFormat SHORT_DATE_FORMAT =
            new SimpleDateFormat("MM-dd", Locale.getDefault());

    private static final SimpleDateFormat FULL_DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static int getNavigationBarHeight(Context context) {
        int id = ResourceUtil.getResourceId(context.getResources(), "navigation_bar_height", "dimen", "android"); //取不到时通过反射获取
        // A missing public resource gives an id of 0 or less, which triggers the reflection
        // lookup.
        if (id <= 0) {
            id = getNavigationBarHeightFromInternal();
        }

        // Returns 0 when neither lookup finds an id, so the caller always gets a usable pixel
        // value.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 通过反射获取系统navigation_bar_height资源id
     */
    private static int getNavigationBarHeightFromInternal() {
        int id = 0;
        try {
            // Reads the id from the internal dimen class by reflection; any failure is caught and
            // leaves the id at 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object obj = clazz.newInstance();
            String navigationBarHeightStr = clazz.getField("navigation_bar_height").get(obj).toString();
            id = Integer.parseInt(navigationBarHeightStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
