/*
 * Reads connectivity state from ConnectivityManager and TelephonyManager and reduces it to a
 * one-byte network class. getNetworkClass is the central step: it calls isAnyNetworkConnected
 * first, then isWifiConnected, and only then reads the telephony radio type, so Wi-Fi wins
 * whenever both Wi-Fi and mobile are up. getNetworkClassCode, getNetworkClassCodeInt and
 * getNetworkClassName repeat that classification on every call and render the byte as a number, a
 * numeric string or a lowercase label.
 */
package com.dalvavex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class NetworkUtils {
    public static final byte NETWORK_CLASS_2G      = 1;
    public static final byte NETWORK_CLASS_3G      = 2;
    public static final byte NETWORK_CLASS_4G      = 3;
    public static final byte NETWORK_CLASS_WIFI    = 4;
    public static final byte NETWORK_CLASS_NONE    = 5;
    /**
     * Unknown radio types share the value 5 with no network, so callers cannot tell the two apart.
     */
    public static final byte NETWORK_CLASS_UNKNOWN = NETWORK_CLASS_NONE;

    public static final int CODE_0                 = 0;
    public static final int CODE_1                 = 1;
    public static final int CODE_2                 = 2;
    public static final int CODE_3                 = 3;
    public static final int CODE_4                 = 4;
    public static final int CODE_5                 = 5;
    public static final int CODE_6                 = 6;
    public static final int CODE_7                 = 7;
    public static final int CODE_8                 = 8;
    public static final int CODE_9                 = 9;
    public static final int CODE_10                = 10;
    public static final int CODE_11                = 11;
    public static final int CODE_12                = 12;
    public static final int CODE_13                = 13;
    public static final int CODE_14                = 14;
    public static final int CODE_15                = 15;
    public static final int CODE_16                = 16;

    /**
     * Scans every interface the system reports and returns true on the first connected one; a null
     * context, a missing service or a failing getAllNetworkInfo all end in false because the
     * exception is caught.
     */
    public static boolean isAnyNetworkConnected(Context cont) {
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception ignored) {
        }

        if (null != cm) {
            NetworkInfo[] info = null;
            try {
                info = cm.getAllNetworkInfo();
            } catch (Exception ignored) {
            }

            if (null != info) {
                int leng = info.length;
                for (int i = 0; i < leng; i++) {
                    if (info[i] != null) {
                        if (info[i].isConnected()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isWifiConnected(Context cont) {
        // Only getNetworkInfo sits inside the try, so a null context throws here, while a null
        // manager causes an exception that is caught and gives false.
        ConnectivityManager cm = (ConnectivityManager) cont.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try {
            info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception ignored) {
        }

        if (info != null)
            return info.isConnected();
        return false;
    }

    public static boolean isMobileDataEnabled(Context con) {
        try {
            ConnectivityManager cm = (ConnectivityManager) con.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The method is looked up by reflection and made accessible before invoke runs it on
            // the manager.
            Method mdMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            mdMethod.setAccessible(true);
            return (Boolean) mdMethod.invoke(cm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the lookup or call fails, the method answers true, so an unknown state reads as
        // enabled.
        return true;
    }

    public static boolean isMobileNetworkActive(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            // Looks only at the active network and uses isAvailable rather than isConnected, so an
            // available mobile network that is not yet connected still counts.
            if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 网络类型
     * 1=2G, 2=3G, 3=4G, 4=WIFI, 5=无网络或其他
     */
    public static byte getNetworkClass(Context ctx) {
        if (ctx == null) return NETWORK_CLASS_NONE;
        if (!NetworkUtils.isAnyNetworkConnected(ctx)) return NETWORK_CLASS_NONE;

        // Wi-Fi is tested before the radio type, so a device on both Wi-Fi and LTE returns 4, not
        // 3.
        if (NetworkUtils.isWifiConnected(ctx)) return NETWORK_CLASS_WIFI;

        TelephonyManager telManager = ((TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
        if (telManager != null) {
            int networkType;
            try {
                networkType = telManager.getNetworkType();
            } catch (Exception ignored) {
                // If the radio type cannot be read, EVDO_0 is used, which falls into the 3G group
                // below.
                networkType = TelephonyManager.NETWORK_TYPE_EVDO_0;
            }
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case 16://TelephonyManager.NETWORK_TYPE_GSM
                    return NETWORK_CLASS_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return NETWORK_CLASS_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NETWORK_CLASS_4G;
                // Any type not listed, such as NR, returns 5, the same value as no network.
                default:
                    return NETWORK_CLASS_UNKNOWN;
            }
        }
        return NETWORK_CLASS_UNKNOWN;
    }
    public static String getNetworkClassCode(Context ctx) {
        return String.valueOf(getNetworkClassCodeInt(ctx));
    }
    public static int getNetworkClassCodeInt(Context ctx) {
        // Class bytes 1 to 4 map to the codes with the same numbers and everything else to 5; for
        // example, 4G (3) gives CODE_3, so getNetworkClassCode returns "3".
        int ncc = NetworkUtils.getNetworkClass(ctx);
        if (ncc == NETWORK_CLASS_2G) {
            return CODE_1;
        } else if (ncc == NETWORK_CLASS_3G) {
            return CODE_2;
        } else if (ncc == NETWORK_CLASS_4G) {
            return CODE_3;
        } else {
            if (ncc != NETWORK_CLASS_WIFI) {
                return CODE_5;
            }
            return CODE_4;
        }

    }
    public static String getNetworkClassName(Context ctx) {
        byte ncc = NetworkUtils.getNetworkClass(ctx);
        // A Wi-Fi connection yields "wifi", while both no network and an unrecognized radio type
        // yield "no_net".
        String ncn = ncc == NETWORK_CLASS_2G ? "2g" : (ncc == NETWORK_CLASS_3G ? "3g" : (
                ncc == NETWORK_CLASS_4G ? "4g" : (ncc == NETWORK_CLASS_WIFI ? "wifi" : "no_net")));
        return ncn;
    }
}
