package com.qihoo.browser.v5plugin.api.model;

/**
 * Stand-in for the host browser's request to fetch a plug-in (the host is not rebuilt).
 */
public class V5Params {
    private final String pluginName;
    private final String alias;
    private final String packageName;

    public V5Params(String pluginName, String alias, String packageName) {
        this.pluginName = pluginName;
        this.alias = alias;
        this.packageName = packageName;
    }
}
