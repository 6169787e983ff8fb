/*
 * Callback carrying a captured thumbnail bitmap and its time in milliseconds.
 */
package com.google.android.exoplayer3.composite.render.executor;

import android.graphics.Bitmap;

public interface ThumbnailGetInf {
    void onThumbnailGet(Bitmap bmp, int timeMs);
}
