package com.google.android.exoplayer3.composite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * The full-screen quad that every program draws as a 4-vertex triangle strip, and asset loading.
 */
public class RenderUtil {

    /** Bottom left, bottom right, top left, top right; 3 floats a vertex. */
    public static final float[] POSITION = {
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f
    };

    /**
     * The whole texture, 2 floats a vertex, in the order a crop rect is given: (left, bottom),
     * (right, bottom), (left, top), (right, top) with top 0 and bottom 1.
     */
    public static final float[] TEXCOORD = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    };

    /** The decoded asset, or null when it is missing or no image. */
    public static Bitmap loadAssetsBitmap(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
