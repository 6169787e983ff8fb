package com.dalvavex.utils;

import android.content.Context;
import android.content.res.Resources;

import com.common.unit.ScreenUtils;

/**
 * dp to pixel conversion, rounded to the nearest pixel. The variants without a Context use the
 * system display density.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp2PxInt(float dp) {
        return dp2px(dp);
    }

    public static int dp2px(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }
}
