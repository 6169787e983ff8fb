package com.qihoo360.replugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.qihoo360.replugin.model.PluginInfo;

/**
 * Stand-in for the plug-in framework's RePlugin API (the framework is not rebuilt). Here no host
 * browser loads the plug-in: the app runs as the application itself, so there is no separate host
 * or plug-in context, no other plug-in and no registered binder. The host's own classes (the
 * stand-ins in stubs/) are on this class path, so the host class loader is this one.
 */
public class RePlugin {

    public static boolean isHostInitialized() {
        return e.a_4;
    }

    public static Context getHostContext() {
        return null;
    }

    public static Context getPluginContext() {
        return null;
    }

    public static ClassLoader getHostClassLoader() {
        return RePlugin.class.getClassLoader();
    }

    public static String fetchPluginNameByClassLoader(ClassLoader classLoader) {
        return null;
    }

    public static PluginInfo getPluginInfo(String pluginName) {
        return null;
    }

    public static PackageInfo fetchPackageInfo(String pluginName) {
        return null;
    }

    public static boolean isPluginInstalled(String pluginName) {
        return false;
    }

    public static IBinder getGlobalBinder(String name) {
        return null;
    }

    public static IBinder fetchBinder(String pluginName, String binderName) {
        return null;
    }
}
