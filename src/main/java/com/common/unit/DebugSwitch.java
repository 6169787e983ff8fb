package com.common.unit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;

import com.dalvavex.utils.LogUtils;

/**
 * The player module's debug switch, plus the size and shape helpers its views use.
 */
public class DebugSwitch {

    public static boolean isEnabled() {
        return LogUtils.isDebug();
    }

    public static boolean isDebugEnabled() {
        return isEnabled();
    }

    public static int dp2px(Context context, int dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    /** A filled rectangle with corners of radius px. */
    public static Drawable createRoundRectDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static Drawable createBackgroundDrawable(int color, int radius) {
        return createRoundRectDrawable(color, radius);
    }

    /** A rounded rectangle filled with fillColor and outlined strokeWidth px wide in strokeColor. */
    public static Drawable createStrokeRoundRectDrawable(int fillColor, int radius, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static int getTextWidth(String text, TextPaint paint) {
        return text == null ? 0 : (int) Math.ceil(paint.measureText(text));
    }
}
