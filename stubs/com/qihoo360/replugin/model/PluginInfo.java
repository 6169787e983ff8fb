package com.qihoo360.replugin.model;

/**
 * Stand-in for the plug-in framework's description of an installed plug-in. No plug-in is
 * installed here, so RePlugin never hands one out.
 */
public class PluginInfo {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
