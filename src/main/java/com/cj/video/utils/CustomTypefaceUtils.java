/*
 * Loads one font from the app's assets the first time it is asked for and keeps it in a static
 * field, so later calls return the same Typeface. It logs how long the load took and any failure.
 */
package com.cj.video.utils;

import android.graphics.Typeface;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;

public class CustomTypefaceUtils {

    private static Typeface typeface;

    public static Typeface getCustomTypeface() {
        // Locking on the class means threads that call at the same moment create the font only
        // once. If creation throws, the field stays null, so every later call tries again and
        // returns null.
        synchronized (CustomTypefaceUtils.class) {
            if (typeface == null) {
                long time = System.currentTimeMillis();
                try {
                    typeface = Typeface.createFromAsset(AppContext.getContext().getAssets(), "fonts/DIN_Medium.otf");
                } catch (Exception e) {
                    LogUtils.d("TypeFaceUtils", "create custom typeface error ", e);
                }
                LogUtils.d("TypeFaceUtils", "create custom typeface time = " + (System.currentTimeMillis() - time));
            }
        }

        LogUtils.d("TypeFaceUtils", "create custom typeface CUSTOM_TYPEFACE: " + typeface);
        return typeface;
    }
}
