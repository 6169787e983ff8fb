/*
 * Converts dp to pixels and reads the screen's width and height in pixels from the context's
 * display metrics. Each method returns -1 when the lookup throws, and the size methods try the
 * window service's default display only when the metrics are null.
 */
package com.common.unit;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * @类说明: 屏幕工具类
 */
public class ScreenUtils {

    /**
     * dip 转换成px
     */
    public static int dpToPx(Context context, float f) {
        float scale = 1;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            // A null context throws and yields -1 here.
            return -1;
        }
        // Adds 0.5 before truncating, which rounds: 10 dp at density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (f * scale + 0.5f);
    }

    /**
     * 获取 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        try {
            DisplayMetrics metric = context.getResources().getDisplayMetrics();
            if (metric != null) {
                return metric.widthPixels;
            }

            WindowManager man = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (man != null) {
                return man.getDefaultDisplay().getWidth();
            }
        } catch (Exception e) {
        }
        // Swallowed exceptions and a null window service both end here.
        return -1;
    }

    /**
     * 获取 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        try {
            DisplayMetrics metric = context.getResources().getDisplayMetrics();
            if (metric != null) {
                return metric.heightPixels;
            }

            WindowManager man = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (man != null) {
                return man.getDefaultDisplay().getHeight();
            }
        } catch (Exception e) {
        }
        return -1;
    }

}
