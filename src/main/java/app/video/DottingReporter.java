/*
 * Sends analytics events through the host object returned by Common.getQdas(). Every report method
 * first runs a one-time initialization with the configured key. A verify ID is read once by
 * reflection from a host class through the RePlugin host class loader and then cached.
 */
package app.video;

import android.content.Context;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.qihoo.browser.Common;
import com.qihoo360.replugin.RePlugin;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Event tracking reporter backed by the host's Qdas instance.
 */
public class DottingReporter {

    public static final String dottingTag = "yotu_CleanDotting";

    private static final String dottingId = "YOUR_QDAS_APP_KEY";
    private static Class<?> dottingUtilClass;
    private static boolean initialized = false;
    private static String verifyId = null;

    /**
     * Synchronized, so concurrent first calls load the class only once; passing false for
     * initialize skips running the class's static initializers.
     */
    private synchronized static Class<?> loadDottingClass() throws ClassNotFoundException {
        if (dottingUtilClass == null) {
            dottingUtilClass = Class.forName("com.qihoo.browser.dotting.DottingUtil",
                    false, RePlugin.getHostClassLoader());
        }
        return dottingUtilClass;
    }

    private static void ensureInitialized() {
        // Called at the start of every report method, so initialization always comes before the
        // first event.
        if (!initialized) {
            Common.getQdas().a(dottingId);
            initialized = true;
        }
    }

    public static void report(final String id) {
        ensureInitialized();
        Common.getQdas().c(id);
    }

    public static void reportWithParams(String id, HashMap<String, String> map) {
        LogUtils.debug("YotuDotting", "id=" + id + ", map=" + map);
        ensureInitialized();
        Common.getQdas().a(id, map);
    }

    public static void reportWithChannel(String menuType, String url) {
        ensureInitialized();
        Common.getQdas().a(PluginViewUtils.resolveContext((Context) null), url);
    }

    // Reads the verify ID from the host SystemInfo class via
    // reflection and caches it.
    public static String getVerifyId() {
        // The cache is read once into a local; a null cache means not yet found.
        String cacheId = verifyId;
        if (cacheId != null) {
            return cacheId;
        }

        try {
            Class<?> clz = Class.forName("com.qihoo.browser.util.SystemInfo",
                    false, RePlugin.getHostClassLoader());
            Method method = clz.getDeclaredMethod("getVerifyId");
            method.setAccessible(true);
            Object value = method.invoke(null);
            // A null or non-String result leaves the cache null, so the next call retries the
            // reflection.
            if (value instanceof String) {
                verifyId = (String) value;
            }
        } catch (Throwable e) {
            // Any failure, including a missing class or method, is printed and null is returned.
            e.printStackTrace();
        }

        return verifyId;
    }

    public static void reportEvent(String eventKey) {
    }
}
