/*
 * Resolves the host and plugin Application objects under RePlugin and builds file, preference and
 * package lookups on them. Host-side helpers go through getHostApplication and plugin-side ones
 * through getPluginApplication. Both fall back to the process's initial Application when RePlugin
 * returns no context. That fallback is fetched by reflection and cached in the volatile static
 * field application using double-checked locking. The name and package helpers map a context to
 * its plugin through its class loader, and return empty strings or null when no plugin context
 * exists.
 */
package app.video;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;

import java.io.File;

public class PluginContextUtil {

    public static Application getHostApplication() {
        Context context = RePlugin.getHostContext();
        if (context == null) {
            return PluginContextUtil.getApplication();
        }

        return (Application) context.getApplicationContext();
    }

    public static SharedPreferences getDefaultPrefs() {
        // Reads the default preferences file of the host application, not a plugin-specific one.
        return PreferenceManager.getDefaultSharedPreferences(getHostApplication());
    }

    public static SharedPreferences getPrefs(String name) {
        return getHostApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * getFilesDir2, getDir2 and getFileStreamPath2 mirror the Context methods of the same base
     * name but always resolve against the host application.
     */
    public static File getFilesDir2() {
        return getHostApplication().getFilesDir();
    }

    public static File getDir2(String name) {
        return getHostApplication().getDir(name, Context.MODE_PRIVATE);
    }

    /**
     * Only builds a File object under the host files directory; nothing is created on disk.
     */
    public static File getFile(String name) {
        return new File(getFilesDir2(), name);
    }

    public static File getFileStreamPath2(String name) {
        return getHostApplication().getFileStreamPath(name);
    }

    /**
     * Resolved against the plugin application, so this differs from getFilesDir2 whenever RePlugin
     * supplies a separate plugin context.
     */
    public static File getPluginFilesDir() {
        return getPluginApplication().getFilesDir();
    }

    public static File getPluginFile(String name) {
        return new File(getPluginFilesDir(), name);
    }

    public static Application getPluginApplication() {
        Context context = RePlugin.getPluginContext();
        if (context == null) {
            return PluginContextUtil.getApplication();
        }

        return (Application) context.getApplicationContext();
    }

    /**
     * Cache for the reflectively obtained initial Application. It is volatile so the
     * unsynchronized fast-path read in getApplication sees a fully published value.
     */
    static volatile Application application;

    public static Application getApplication() {
        if (application != null) {
            return application;
        }

        synchronized (PluginContextUtil.class) {
            ClassLoader cl = Application.class.getClassLoader();
            // Re-checked inside the lock so that only the first caller performs the reflective
            // lookup; later callers find the cached value.
            if (application == null) {
                // exemptAllOnce runs before the reflective call into
                // android.app.AppGlobals.getInitialApplication, a class outside the public SDK.
                HiddenApiExemptor.exemptAllOnce();
                // If reflection fails, invokeMethodByLoader returns null, the field stays null,
                // and the next call tries again.
                application = (Application) ReflectUtil.invokeMethodByLoader(cl, "android.app.AppGlobals", null, "getInitialApplication", null);
            }
        }
        return application;
    }

    public static String getPluginName() {
        Context pluginContext = RePlugin.getPluginContext();
        return getPluginNameFor(pluginContext);
    }

    /**
     * A null context yields an empty string; otherwise RePlugin maps the context's class loader to
     * the name of the plugin that loaded it.
     */
    public static String getPluginNameFor(Context context) {
        if (context == null) {
            return "";
        }
        ClassLoader classLoader = context.getClassLoader();
        return RePlugin.fetchPluginNameByClassLoader(classLoader);
    }

    public static String getCurrentPackageName() {
        Context pluginContext = RePlugin.getPluginContext();
        return getPackageNameFor(pluginContext);
    }

    public static String getPluginPackageName(String pluginName) {
        // Null or empty names short-circuit to an empty string before RePlugin is queried.
        if (TextUtils.isEmpty(pluginName)) {
            return "";
        }
        return RePlugin.getPluginInfo(pluginName).getPackageName();
    }

    public static String getPackageNameFor(Context pluginContext) {
        if (pluginContext == null) {
            return "";
        }
        String pluginName = getPluginNameFor(pluginContext);
        // An empty name means RePlugin matched no plugin to the class loader, so the context's own
        // package name is used.
        if (TextUtils.isEmpty(pluginName)) {
            return pluginContext.getPackageName();
        }
        return RePlugin.getPluginInfo(pluginName).getPackageName();
    }

    public static PackageInfo getHostPackageInfo() {
        // Fetches package info for the current plugin's name; QdasReporter.init reads packageName,
        // versionName and versionCode from this result.
        String pluginName = getPluginName();
        return RePlugin.fetchPackageInfo(pluginName);
    }

    public static PackageInfo getPluginPackageInfo(String pluginName) {
        Context pluginContext = RePlugin.getPluginContext();
        // Returns null both when no plugin context exists and when the name is empty, and
        // getPluginVersionName then turns that into an empty string.
        if (pluginContext == null ||
                TextUtils.isEmpty(pluginName)) {
            return null;
        }
        return RePlugin.fetchPackageInfo(pluginName);
    }

    public static String getVersionName() {
        return getPluginVersionName(getPluginName());
    }

    public static String getPluginVersionName(String pluginName) {
        PackageInfo packageInfo = getPluginPackageInfo(pluginName);
        return packageInfo == null ? "" : packageInfo.versionName;
    }
}
