package app.video;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.dalvavex.video.runtimepermission.rom.ROM;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Which vendor ROM this is, and its version, from the system build properties.
 */
public class RomInfo {

    private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)*");

    /**
     * The ROM as a name (a ROM constant's name) and its version, for example ("EMUI", "9.1.0") for
     * "EmotionUI_9.1.0" or ("Flyme", "6.7.12.29") for "Flyme 6.7.12.29R beta". Other ROMs give
     * the manufacturer and the Android release. The version is never null.
     */
    public static Pair<String, String> getRomInfo() {
        String emui = getProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(emui)) {
            return Pair.create(ROM.EMUI.name(), versionIn(emui));
        }
        String funtouch = getProperty("ro.vivo.os.version");
        if (!TextUtils.isEmpty(funtouch)) {
            return Pair.create(ROM.FuntouchOS.name(), versionIn(funtouch));
        }
        String colorOs = getProperty("ro.rom.different.version");
        if (!TextUtils.isEmpty(colorOs)) {
            return Pair.create(ROM.ColorOS.name(), versionIn(colorOs));
        }
        String displayId = getProperty("ro.build.display.id");
        if (displayId.contains("Flyme") || !TextUtils.isEmpty(getProperty("ro.flyme.published"))) {
            return Pair.create(ROM.Flyme.name(), versionIn(displayId));
        }
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            return Pair.create(ROM.SamSung.name(), String.valueOf(Build.VERSION.RELEASE));
        }
        return Pair.create(String.valueOf(Build.MANUFACTURER), String.valueOf(Build.VERSION.RELEASE));
    }

    public static Pair<String, String> getNameAndVersion() {
        return getRomInfo();
    }

    /**
     * A system property, or "" when it is not set or cannot be read.
     */
    public static String getProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, "");
            return value == null ? "" : value;
        } catch (Exception e) {
            Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
            return "";
        }
    }

    public static String getSystemProperty(String key) {
        return getProperty(key);
    }

    /**
     * Whether the given activity exists on this device, so a guide can open it.
     */
    public static boolean canJump(String packageName, String className) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        return AuthGuideConfig.appContext.getPackageManager().resolveActivity(intent, 0) != null;
    }

    public static boolean matchesVersion(String version, String prefix) {
        return version != null && version.startsWith(prefix);
    }

    private static String versionIn(String text) {
        Matcher matcher = VERSION.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }
}
