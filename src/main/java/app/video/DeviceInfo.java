/*
 * Builds a device identifier by hashing the IMEI, Android ID and serial number concatenated
 * together, and exposes those pieces plus text built from Build fields. getDeviceId returns the
 * cached value once it exists; otherwise loadDeviceId, which is synchronized and rechecks the
 * cache, computes it through buildDeviceId so concurrent first callers compute it once. Each
 * source returns an empty string when its value is unavailable, so a missing piece shortens the
 * hash input rather than inserting "null".
 */
package app.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 手机的硬件和基本信息类
 */
public class DeviceInfo {
    private static final boolean DEBUG = false;
    private static final String EMPTY = "";
    private static String cachedDeviceId = null;

    /**
     * 获取当前装置的Id，返回id为设备的imei,android id和序列号生成的摘要值。
     *
     * @param context 上下文用于获取IMEI和android id等信息
     * @return 设备的Id
     */
    public static String getDeviceId(Context context) {
        // Unsynchronized fast path after the first successful build.
        String deviceId = cachedDeviceId;
        if (null != deviceId) {
            return deviceId;
        }

        cachedDeviceId = loadDeviceId(context);
        return cachedDeviceId;
    }

    private static synchronized String loadDeviceId(Context context) {
        // Rechecked under the lock because another thread may have filled the cache while this one
        // waited.
        if (null == cachedDeviceId) {
            String result = buildDeviceId(context);
            cachedDeviceId = result;
        }

        return cachedDeviceId;
    }

    public static String buildDeviceId(Context context) {
        String imei = getImei(context);
        String androidId = getAndroidId(context);
        // The three parts are joined without separators and encoded with the default charset
        // before hashing.
        String sn = getSerialNumber();

        // 返回摘要的16进制表现形式
        return DigestUtils.digestHexOfBytes((imei + androidId + sn).getBytes());
    }

    /**
     * 获取硬件信息和序列号信息
     *
     * @return 硬件信息串加设备序列号
     * @see #getBuildString()
     */
    public static String getHardwareInfo() {
        // Build text is followed directly by the serial, which may be empty.
        return getBuildString() + getSerialNumber();
    }

    /**
     * @return 返回硬件信息
     */
    public static String getBuildString() {
        StringBuilder sb = new StringBuilder();
        // Fields are appended without separators; a null field appears as the text "null".
        sb.append(Build.BOARD).append(Build.BRAND).append(Build.CPU_ABI);
        sb.append(Build.DEVICE).append(Build.DISPLAY).append(Build.HOST);
        sb.append(Build.ID).append(Build.MANUFACTURER).append(Build.MODEL);
        sb.append(Build.PRODUCT).append(Build.TAGS).append(Build.TYPE);
        sb.append(Build.USER);

        return sb.toString();
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        // getSystemService may return null, and getDeviceId may throw when the phone-state
        // permission is missing; both cases fall through to EMPTY.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            try {
                String imei = tm.getDeviceId();
                if (null != imei)
                    return imei;
            } catch (Exception e) {
            }
        }

        return EMPTY;
    }

    public static String getAndroidId(Context context) {
        // Settings.Secure.getString returns null when the setting is absent, mapped to EMPTY
        // below.
        String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        if (null != androidId)
            return androidId;
        else
            return EMPTY;
    }

    /**
     * 读取系统属性ro.serialno获取设备序列号，为空时使用Build.getSerial()
     *
     * @return 设备的序列号
     */
    public static String getSerialNumber() {
        try {
            // An empty property value falls back to getBuildSerial; any Throwable during the read
            // or the check yields EMPTY.
            String serialNumber = PropertyReader.get("ro.serialno");
            return serialNumber.isEmpty() ? getBuildSerial() : serialNumber;
        } catch (Throwable ignore) {
            return EMPTY;
        }
    }

    @SuppressLint("MissingPermission")
    private static String getBuildSerial() {
        // Build.getSerial is available from API 26; it can throw without the required permission,
        // which is caught and turns into EMPTY.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                return Build.getSerial();
            } catch (Throwable ignore) {
            }
        }

        return EMPTY;
    }
}
