package com.qihoo.browser.util;

import android.content.Context;

/**
 * Stand-in for the host browser's device and install information, which the code reaches by
 * reflection through the host class loader. The host here has no channel and reads no device
 * ids, so each answer is empty.
 */
public class SystemInfo {

    public static String getChannel() {
        return "";
    }

    public static String getVerifyId() {
        return "";
    }

    public static String getAndroidId() {
        return "";
    }

    public static String getImei(Context context) {
        return "";
    }
}
