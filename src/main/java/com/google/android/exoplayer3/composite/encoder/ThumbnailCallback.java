package com.google.android.exoplayer3.composite.encoder;

import android.graphics.Bitmap;

/**
 * Receives each thumbnail with the time it was requested for. The bitmap is null when the frame could
 * not be drawn.
 */
public interface ThumbnailCallback {
    void onThumbnailGet(Bitmap bitmap, long thumbnailTimeUs);
}
