/*
 * Contract for obtaining a Bitmap for a given URL string.
 */
package app.video;

import android.graphics.Bitmap;

/**
 * 根据给定的url获取对应的bitmap对象。
 */
public interface BitmapLoader2 {
    public Bitmap loadBitmap(String url);
}
