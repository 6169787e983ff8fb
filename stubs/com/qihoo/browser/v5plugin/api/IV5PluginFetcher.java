package com.qihoo.browser.v5plugin.api;

import com.qihoo.browser.v5plugin.api.model.V5Params;

/**
 * Stand-in for the host browser's plug-in fetcher interface (the host is not rebuilt).
 */
public interface IV5PluginFetcher {
    void fetchPlugin(V5Params params, IResultListener listener);
}
