package com.dalvavex.utils;

import android.util.Base64;

public class EncodingUtils {

    /** Decodes Base64 text, e.g. an encoded key. */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
