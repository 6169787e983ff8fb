/*
 * Computes pixel sizes for the detail page from the display's shorter side, so the results are the
 * same in portrait and landscape, and caches each one in a static field on first request.
 * getVideoHeight builds on getContentWidth, and getFullVideoHeight builds on getScreenSize; the
 * other getters read DisplayMetrics themselves. Zero means "not yet computed", so a result that
 * comes out as zero is recomputed on every call, and a cached value is kept for the life of the
 * process.
 */
package com.cj.video.detail.listdetail;

import android.content.Context;
import android.util.DisplayMetrics;

import com.common.unit.ScreenUtils;

/**
 * 设备屏幕相关尺寸计算，首次计算后缓存结果。
 */
public class DisplayDimens {

    /** 按内容宽度以 16:9 计算的视频高度 */
    private static int videoHeight;

    public static int getVideoHeight(Context context) {
        if (videoHeight == 0) {
            // The ratio is applied left to right in integer math: a 1008 px content width gives
            // 1008*9 = 9072, then 9072/16 = 567.
            videoHeight = getContentWidth(context) * 9/16;
        }
        return videoHeight;
    }

    /** 内容宽度 —— 屏幕短边减去两侧各 12dp 的边距 */
    private static int contentWidth;

    /**
     * 计算内容宽度。
     *
     * <p>以屏幕短边 ({@code Math.min(widthPixels, heightPixels)}) 为基础，与横竖屏无关。</p>
     */
    public static int getContentWidth(Context context) {
        if (contentWidth == 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int w = Math.min(dm.widthPixels, dm.heightPixels);
            // For example, a 1080 px short side where 12dp converts to 36 px gives 1080 - 72 =
            // 1008.
            contentWidth = w - ScreenUtils.dpToPx(context, 12.0F) * 2;
        }
        return contentWidth;
    }

    /** 按屏幕短边以 16:9 计算的视频高度 */
    private static int fullVideoHeight;

    public static int getFullVideoHeight(Context context) {
        if (fullVideoHeight == 0) {
            fullVideoHeight = getScreenSize(context) * 9 /16;
        }
        return fullVideoHeight;
    }

    /** 屏幕短边 */
    private static int screenSize;

    /**
     * 获取屏幕短边长度。
     */
    public static int getScreenSize(Context context) {
        if (screenSize == 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenSize = Math.min(dm.widthPixels, dm.heightPixels);
        }
        return screenSize;
    }

    /** 屏幕短边的一半 */
    private static int halfScreenSize;

    /**
     * 获取屏幕短边长度的一半。
     */
    public static int getHalfScreenSize(Context context) {
        if (halfScreenSize == 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int w = Math.min(dm.widthPixels, dm.heightPixels);
            // The cast truncates, so an odd side such as 1081 gives 540.5, stored as 540.
            halfScreenSize = (int) (w * 0.5);
        }
        return halfScreenSize;
    }
}
