package app.video;

import java.lang.reflect.Method;

/**
 * Reads an Android system property (android.os.SystemProperties is hidden API); "" when the
 * property is unset or cannot be read.
 */
public class PropertyReader {

    public static String get(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            Object value = method.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
